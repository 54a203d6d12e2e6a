/*
 * Picks a Google account and builds a read-only Drive credential and client for it. It then
 * fetches an access token and lists document and spreadsheet files; it also sends text to a
 * translation API. The usual path runs getGoogleDocs, then startGoogleApi, getAccountName,
 * buildGoogleApiClient and setAccessTokenAndDwdFiles, after which retrieveDocFiles and
 * retrieveSheetsFiles each run their own AsyncTask. Results come back only through
 * mRequestsListener, which every public request overwrites, so the most recent listener also
 * receives callbacks from earlier requests still in flight. mAccountName, mCredential and
 * mDriveClient are shared by all these steps and replaced whenever the client is rebuilt.
 */
package com.dramerio.redrawkeyboard.app.googleapi;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.dramerio.redrawkeyboard.R;
import com.dramerio.redrawkeyboard.RedrawApplication;
import com.dramerio.redrawkeyboard.inputmethod.views.googleviews.GoogleRequestsListener;
import com.dramerio.redrawkeyboard.net.Api;
import com.dramerio.redrawkeyboard.net.NetService;
import com.dramerio.redrawkeyboard.storage.PreferencesManager;
import com.dramerio.redrawkeyboard.storage.RedrawKeyboardData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class GoogleApiHelper {

    /**
     * Drive search expression that keeps only files of this type.
     */
    public static final String QUERY_DOCS = "mimeType='application/vnd.google-apps.document'";
    public static final String QUERY_SPREADSHEETS = "mimeType='application/vnd.google-apps.spreadsheet'";
    /**
     * Sent as the page size for each request. The listing loop follows page tokens, so the total
     * returned can exceed 10; three full pages yield 30 files.
     */
    public static final int MAX_DOCS = 10;

    private String mAccountName;
    /**
     * Taken from the application singleton when the helper is constructed, so it is the
     * application context rather than an activity.
     */
    private Context mContext = RedrawApplication.getInstance().getApplicationContext();
    /**
     * Null until buildGoogleApiClient runs; getGoogleDocs uses that null to decide whether to
     * start the whole setup.
     */
    private Drive mDriveClient;
    private GoogleRequestsListener mRequestsListener;
    /**
     * Replaced with a fresh credential on every buildGoogleApiClient call, so an account name set
     * on the old credential does not carry over.
     */
    private GoogleAccountCredential mCredential;


    /**
     * Does nothing more when no account can be found; in that case getAccountName has already
     * launched the account setup screen.
     */
    public void startGoogleApi() {
        if (mAccountName == null) {
            mAccountName = getAccountName();
        }

        if (mAccountName != null) {
            onGoogleAccountNameSet();
        }
    }

    /**
     * Checks the stored name first, then the first Google account on the device, and otherwise
     * launches setup and returns null. For example, with nothing stored and two device accounts,
     * the first account's name is returned and saved to preferences.
     */
    private String getAccountName() {
        String accountName = RedrawKeyboardData.getInstance().getGoogleAccountName();
        //If we couldn't load the account name from user preferences, request a new one
        if (accountName == null) {
            AccountManager accountManager = AccountManager.get(mContext);
            Account[] accounts = accountManager.getAccountsByType("com.google");
            if (accounts.length != 0) {
                accountName = accounts[0].name;
            }
            if (accountName == null) {
                RedrawApplication.getInstance().launchSetupGoogleAccountApp();

            } else {
                //Store the new account name in user preferences
                PreferencesManager.getInstance().setCurrentGoogleAccountName(accountName);
            }
        }
        return accountName;
    }

    /**
     * Unlike startGoogleApi, this treats an empty name as missing too. It rebuilds the client when
     * a name exists, then makes sure the current credential has that account selected.
     */
    private void retryGetAccountName() {
        if (mAccountName == null || mAccountName.equals("")) {
            mAccountName = getAccountName();
        }
        if (mAccountName != null) {
            onGoogleAccountNameSet();
        }
        if (mAccountName != null && !mAccountName.equals("") &&
                mCredential!= null && (mCredential.getSelectedAccountName() == null || mCredential.getSelectedAccountName().equals("")) ) {
            mCredential.setSelectedAccountName(mAccountName);
        }
    }

    /**
     * Gives the current credential the name only when it has none, then rebuilds and persists. A
     * null name still triggers a rebuild and stores null, after which the token task finds no
     * account and falls back to retryGetAccountName.
     */
    public void setAccountName(String accountName) {
        if(accountName != null && mCredential!= null && (mCredential.getSelectedAccountName() == null || mCredential.getSelectedAccountName().equals("")) ) {
            mCredential.setSelectedAccountName(accountName);
        }
        this.mAccountName = accountName;
        onGoogleAccountNameSet();
        //Store the new account name in user preferences
        PreferencesManager.getInstance().setCurrentGoogleAccountName(accountName);
    }


    public void onGoogleAccountNameSet() {
        buildGoogleApiClient();
    }

    /**
     * Build a read-only Google Drive client for the selected account, then fetch the token and files.
     */
    private void buildGoogleApiClient() {

        String scope = "https://www.googleapis.com/auth/drive.readonly";
        // The credential is limited to the read-only Drive scope; AuthTokenTask requests the same
        // scope by hand.
        mCredential = GoogleAccountCredential.usingOAuth2( mContext, Collections.singleton(scope) );


        // drive service builder
        mDriveClient = new Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), mCredential)
                .build();

        // A freshly created credential has no account selected, so the known name is copied in
        // before any token request.
        if(mAccountName != null && mCredential!= null && mCredential.getSelectedAccountName() == null) {
            mCredential.setSelectedAccountName(mAccountName);
        }

        setAccessTokenAndDwdFiles();

    }


    /**
     * The listener is stored before the work begins. The first call builds everything; later calls
     * reuse the client and only refresh the token and the listings.
     */
    public void getGoogleDocs(GoogleRequestsListener listener){
        mRequestsListener = listener;
        if (mDriveClient == null) {
            startGoogleApi();
        }else {
            setAccessTokenAndDwdFiles();
        }

    }


    /**
     * Only the target language is sent, so the source language is detected. The reply goes through
     * TranslateAutodetectCallback, which also reports that detected language.
     */
    public void translateText(String formatedWordsText, String selectedLang, GoogleRequestsListener listener) {
        mRequestsListener = listener;
        String apiKey = mContext.getResources().getString(R.string.google_browser_key);
        Api api = NetService.getRestApi(NetService.ApiType.TRANSLATE, mContext);

        api.translate(apiKey, formatedWordsText, selectedLang, new TranslateAutodetectCallback());
    }



    /**
     * Api.translate takes the target language before the source here; the reply reports a null
     * detected language.
     */
    public void translateText(String formatedWordsText, String sourceLang, String targetLang, GoogleRequestsListener listener) {
        mRequestsListener = listener;


        String apiKey = mContext.getResources().getString(R.string.google_browser_key);
        Api api = NetService.getRestApi(NetService.ApiType.TRANSLATE, mContext);

        api.translate(apiKey, formatedWordsText, targetLang, sourceLang, new TranslateCallback());
    }

    /**
     * Gets the token off the main thread. The task yields true only when a token was stored, and
     * only then do the document and spreadsheet listings start.
     */
    private void setAccessTokenAndDwdFiles() {

        AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {

                // Copies the known account name into the credential; if there is no name, it tries
                // to find one and stops this attempt.
                if(mCredential!= null && mCredential.getSelectedAccountName() == null) {
                    if(mAccountName == null) {
                        retryGetAccountName();
                        return false;
                    }

                    mCredential.setSelectedAccountName(mAccountName);
                }

                try {
                    // Kept in RedrawKeyboardData so code outside this class can use it.
                    String token = mCredential.getToken();
                    RedrawKeyboardData.getInstance().setAccessToken(token);

                } catch (UserRecoverableAuthException e) {
                    // The user must grant access in the launched screen; the listings do not start
                    // in this attempt.
                    RedrawApplication.getInstance().launchSetupGoogleForUserAuth(e.getIntent(), true);
                    return false;
                } catch (IllegalArgumentException e) {
                    // Thrown when the credential has no usable account; the account lookup is
                    // retried only when none is selected.
                    if(mCredential.getSelectedAccountName() == null) {
                        retryGetAccountName();
                    }
                    e.printStackTrace();
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean setToken) {
                if(setToken) {
                    try {
                        // Each listing runs as its own task and reports to the listener
                        // separately.
                        retrieveDocFiles();
                        retrieveSheetsFiles();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        asyncTask.execute();
    }

    /**
     * Always returns null; the file list reaches callers only through onGoogleDocsComplete.
     */
    private List<File> retrieveDocFiles() throws IOException {

        AsyncTask<String, String, List<File>> asyncTask = new AsyncTask<String, String, List<File>>() {

            @Override
            protected List<File> doInBackground(String... strings) {
                List<File> result = new ArrayList<File>();
                Drive.Files.List request = null;
                if (mDriveClient != null ) {
                    try {
                        request = mDriveClient.files().list().setQ(QUERY_DOCS).setMaxResults(MAX_DOCS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(request != null) {
                        // Follows nextPageToken until it is null or empty. An error clears the
                        // token, which ends the loop and keeps the pages gathered so far.
                        do {
                            try {
                                FileList files = request.execute();
                                result.addAll(files.getItems());
                                request.setPageToken(files.getNextPageToken());
                            } catch (UserRecoverableAuthIOException e) {
                                RedrawApplication.getInstance().launchSetupGoogleForUserAuth(e.getIntent(), false);
                                request.setPageToken(null);
                            } catch (Exception e) {
                                System.out.println("An error occurred: " + e);
                                request.setPageToken(null);
                            }
                        } while (request.getPageToken() != null &&
                                request.getPageToken().length() > 0);
                        // Contains every page gathered before the loop ended, which may be fewer
                        // than all matching files after an error.
                        return result;
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(List<File> result) {
                // Called on the main thread even with an empty list, for example when there is no
                // client or the first page failed.
                mRequestsListener.onGoogleDocsComplete(result);
            }
        };
        asyncTask.execute();

        return null;
    }

    /**
     * Mirrors retrieveDocFiles but queries spreadsheets and reports through
     * onGoogleSheetsComplete; it returns null as well.
     */
    private List<File> retrieveSheetsFiles() throws IOException {

        AsyncTask<String, String, List<File>> asyncTask = new AsyncTask<String, String, List<File>>() {

            @Override
            protected List<File> doInBackground(String... strings) {
                List<File> result = new ArrayList<File>();
                Drive.Files.List request = null;
                if (mDriveClient != null ) {
                    try {
                        request = mDriveClient.files().list().setQ(QUERY_SPREADSHEETS).setMaxResults(MAX_DOCS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(request != null) {
                        do {
                            try {
                                FileList files = request.execute();
                                result.addAll(files.getItems());
                                request.setPageToken(files.getNextPageToken());
                            } catch (UserRecoverableAuthIOException e) {
                                // Launches the permission screen with false, unlike the token
                                // paths, which pass true, and ends paging.
                                RedrawApplication.getInstance().launchSetupGoogleForUserAuth(e.getIntent(), false);
                                request.setPageToken(null);
                            } catch (Exception e) {
                                System.out.println("An error occurred: " + e);
                                request.setPageToken(null);
                            }
                        } while (request.getPageToken() != null &&
                                request.getPageToken().length() > 0);
                        return result;
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(List<File> result) {
                // Called even when the list is empty.
                mRequestsListener.onGoogleSheetsComplete(result);
            }
        };
        asyncTask.execute();

        return null;
    }


    /**
     * Requires mCredential, which is set only by buildGoogleApiClient. The scope string matches
     * the one used for the credential.
     */
    public void retryToGetToken() {
        // Each call starts a new task, and a successful token fetch starts another pair of
        // listings.
        new AuthTokenTask().execute();
    }

    /**
     * Gets a token directly from GoogleAuthUtil instead of through the credential. On success it
     * stores the token and lists files; a null token leaves everything unchanged.
     */
    class AuthTokenTask extends AsyncTask<Void, Void, String>
    {
        @Override
        protected void onPreExecute()
        {
        }


        @Override
        protected String doInBackground(Void... none)
        {
            String token = null;
            try {
                // The oauth2: prefix followed by the scope is the scope format GoogleAuthUtil
                // expects.
                token = GoogleAuthUtil.getToken(mContext.getApplicationContext(),
                        mCredential.getSelectedAccount(), "oauth2:https://www.googleapis.com/auth/drive.readonly");
            }  catch (UserRecoverableAuthException userRecoverableException) {
                RedrawApplication.getInstance().launchSetupGoogleForUserAuth( userRecoverableException.getIntent() , true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return token;
        }

        @Override
        protected void onPostExecute(String token)
        {
            if(token != null) {
                RedrawKeyboardData.getInstance().setAccessToken(token);
                try {
                    retrieveDocFiles();
                    retrieveSheetsFiles();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class TranslateCallback implements Callback<Response>{

        @Override
        public void success(Response translateResult, Response response) {

            try {
                // The body must be a TypedByteArray. For example,
                // {"data":{"translations":[{"translatedText":"Hola"}]}} yields the list ["Hola"].
                JSONObject object = new JSONObject(new String(((TypedByteArray)translateResult.getBody()).getBytes()));
                JSONArray jsonArray = object.getJSONObject("data").getJSONArray("translations");
                List<String> translatedTexts = new ArrayList<>();
                for(int i=0; i< jsonArray.length(); i++ ){
                    translatedTexts.add(jsonArray.getJSONObject(i).get("translatedText").toString());
                }

                // A JSON error skips this call, so the listener hears nothing for that request.
                mRequestsListener.onTranslateTextComplete(translatedTexts, null);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void failure(RetrofitError retrofitError) {
            // Only prints the response; the listener is not notified of failures.
            System.out.print(retrofitError.getResponse());
        }
    }

    private class TranslateAutodetectCallback implements Callback<Response>{

        @Override
        public void success(Response translateResult, Response response) {

            try {
                JSONObject object = new JSONObject(new String(((TypedByteArray)translateResult.getBody()).getBytes()));
                JSONArray jsonArray = object.getJSONObject("data").getJSONArray("translations");
                List<String> translatedTexts = new ArrayList<>();
                String detectedLang = null;
                for(int i=0; i< jsonArray.length(); i++ ){
                    translatedTexts.add(jsonArray.getJSONObject(i).get("translatedText").toString());
                    // Overwritten for each entry, so only the last entry's language is reported;
                    // entries detected as "en" then "fr" report "fr". An entry without this field
                    // throws JSONException and no result is delivered.
                    detectedLang = jsonArray.getJSONObject(i).get("detectedSourceLanguage").toString();
                }

                mRequestsListener.onTranslateTextComplete(translatedTexts, detectedLang);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void failure(RetrofitError retrofitError) {
            // Failures are printed only and never reach the listener.
            System.out.print(retrofitError.getResponse());
        }
    }


}
