package com.valtavo.vpncognito.view.activities;

import androidx.appcompat.app.AppCompatActivity;

/** The login screen that the splash opens when no sign-in is saved or the saved one fails. */
public class LoginActivity extends AppCompatActivity {
}
