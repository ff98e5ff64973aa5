package de.blinkt.openvpn;

import androidx.appcompat.app.AppCompatActivity;

/** The VPN screen that the splash opens once the server list is in ServerRepository. */
public class LaunchVPN_IKEV2 extends AppCompatActivity {
}
