/*
 * Walks the user through linking a Google account, and the launching intent's extras decide what
 * the Connect button starts: the account picker, a Play services connection resolution, or an
 * authorization intent. Results arrive in onActivityResult, which keeps the picked account name in
 * mAccountName and then asks for READ_CONTACTS if that permission is not yet held. The name
 * reaches the application's GoogleApiHelper only once the permission is held, either straight away
 * or from onRequestPermissionsResult, and the screen then finishes. A successful resolution
 * instead asks the helper to retry getting its token.
 */
package com.dramerio.redrawkeyboard.app.main;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.RedrawApplication;

public class SetupGoogleActivity extends Activity {

    /**
     * Keys a caller puts on the launching intent. The account key only needs to be present, while
     * the other three must carry a Parcelable: a ConnectionResult for the result key and an Intent
     * for each error key.
     */
    public static final String SETUP_ACCOUNT_EXTRA = "setup_account_extra";
    public static final String SETUP_CONNECTION_RESULT = "setup_connection_result";
    public static final String SETUP_CONNECTION_ERROR = "setup_connection_error";
    public static final String SETUP_AUTH_TOKEN_ERROR = "setup_auth_token_error";

    /**
     * The codes are distinct so onActivityResult can tell the callbacks apart; both error extras
     * share REQUEST_AUTHORIZATION and so take the account picker's result path.
     */
    public static final int REQUEST_CODE_RESOLUTION = 4;
    public static final int REQUEST_AUTHORIZATION = 1;
    public static final int REQUEST_ACCOUNT_PICKER = 2;

    public static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 3;

    /**
     * Carries the picked name from onActivityResult to onRequestPermissionsResult while the
     * permission dialog is open.
     */
    private String mAccountName;

    private Button mConnectGoogleButton;
    private Button mLaterButton;
    private ProgressWheel mProgressWheel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_google);

        mProgressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        mProgressWheel.setBarColor(getResources().getColor(R.color.colorPrimary));

        mConnectGoogleButton = (Button) findViewById(R.id.connectGoogle);
        mLaterButton = (Button) findViewById(R.id.cancel_button);

        // Read once here and captured by the Connect listener; with no extras the Connect button
        // does nothing.
        Bundle extras = getIntent().getExtras();

        mLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mConnectGoogleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each key is tested on its own, so an intent carrying several keys starts every
                // matching flow, in this order.
                if (extras != null) {
                    if (extras.containsKey(SETUP_ACCOUNT_EXTRA)) {
                        setupGoogleAccount();
                    }

                    if (extras.containsKey(SETUP_CONNECTION_RESULT)) {
                        setupConnectionResult(extras.getParcelable(SETUP_CONNECTION_RESULT));
                    }

                    if (extras.containsKey(SETUP_CONNECTION_ERROR)) {
                        setupConnectionError(extras.getParcelable(SETUP_CONNECTION_ERROR));
                    }

                    if (extras.containsKey(SETUP_AUTH_TOKEN_ERROR)) {
                        setupAuthTokenError(extras.getParcelable(SETUP_AUTH_TOKEN_ERROR));
                    }
                }
            }
        });

    }

    /**
     * Builds the Play services account chooser, limited to the "com.google" account type, with no
     * preselected account and alwaysPromptForAccount false.
     */
    public void setupGoogleAccount() {
        Intent intent = AccountPicker.newChooseAccountIntent(null, null,
                new String[] { "com.google" },
                false, null, null, null, null);
        startActivityForResult(intent, REQUEST_ACCOUNT_PICKER);
    }

    /**
     * Lets Play services show its fix for a failed connection. A null or wrongly typed extra, or a
     * resolution that cannot start, only prints the stack trace and leaves the screen open.
     */
    public void setupConnectionResult(Parcelable connectionObject) {
        try {
            ConnectionResult connectionResult = (ConnectionResult) connectionObject;
            connectionResult.startResolutionForResult(this, REQUEST_CODE_RESOLUTION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Launches the carried Intent so the user can grant access; a failure is printed and the
     * screen stays open.
     */
    public void setupConnectionError(Parcelable intentObject) {
        try {
            Intent intent = (Intent) intentObject;
            startActivityForResult(intent, REQUEST_AUTHORIZATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setupAuthTokenError(Parcelable intentObject) {
        try {
            Intent intent = (Intent) intentObject;
            startActivityForResult(intent, REQUEST_AUTHORIZATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Picker and authorization results share one path. A name is taken from the returned
        // extras when present; otherwise mAccountName keeps its earlier value, which is null on
        // the first pass.
        if (requestCode == REQUEST_ACCOUNT_PICKER || requestCode == REQUEST_AUTHORIZATION) {
            if (resultCode == RESULT_OK) {

                // The account name that has been picked by the user.
                if (data != null && data.getExtras() != null) {
                    if (data.getExtras().containsKey(AccountManager.KEY_ACCOUNT_NAME)) {
                        mAccountName = data.getExtras().getString(AccountManager.KEY_ACCOUNT_NAME);
                    }

                    // Now we have the account, we can request for permission to read the contacts
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.READ_CONTACTS)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.READ_CONTACTS},
                                MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                    } else {
                        // Permission has already been granted
                        // Set the account.
                        RedrawApplication.getInstance()
                                .getGoogleApiHelper().setAccountName(mAccountName);
                        finish();
                    }
                }

            } else {
                // Any non-OK result, such as backing out of the picker, closes the screen.
                finish();
            }
        } else if (requestCode == REQUEST_CODE_RESOLUTION) {
            // Only a successful resolution triggers a token retry; on any other result the screen
            // stays open.
            if (resultCode == RESULT_OK) {
                RedrawApplication.getInstance().
                        getGoogleApiHelper().retryToGetToken();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // An empty grantResults matches neither branch below, so a cancelled request leaves
            // the screen open.
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Set the account.
                    RedrawApplication.getInstance()
                            .getGoogleApiHelper().setAccountName(mAccountName);
                    finish();
                } else if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_DENIED) {

                    // Both branches finish, so a denial closes the screen with no account set,
                    // whether or not a rationale would be shown.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.READ_CONTACTS)) {
                        finish();

                    } else {
                        finish();
                    }
                }
                break;
            }

            default:
                break;
        }
    }

}
