/*
 * Fetches one fair's data from a JSON web API on background threads, saves the responses to the
 * app's shared preferences and then tells the registered listeners. Each fetch method builds an
 * endpoint URL from NetworkingConstants.API_URL and the fair id and starts an AsyncTask. That
 * task's doInBackground reads the body through readDataFromUrl, and its onPostExecute, on the UI
 * thread, saves the data and calls hasUpdated, or calls onNetworkingError when the body is null.
 * Registration posts form fields instead and saves the HTTP status code as text. The two static
 * parsers turn JSON arrays into model lists and are not called by the network path.
 */
package elrito;

import Models.Event;
import Models.Exhibitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.telrenix.fair_moment.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIConnector {

    /**
     * Listeners are never removed, and one added twice is notified twice per event.
     */
    private List<FairsListener> listeners = new ArrayList<FairsListener>();
    /**
     * Used only to open the shared preferences file in writeStringToStorage.
     */
    private Context context;

    public APIConnector(Context context) {
        this.context = context;
    }

    public void addListener(FairsListener toAdd) {
        listeners.add(toAdd);
    }

    // Send user data to register a new user
    public void sendRegister(String email, boolean news) {
        URL tmpUrl;
        try {
            tmpUrl = new URL(NetworkingConstants.API_URL+"/visitors/add/");
            AsyncSendRegister doRegister = new AsyncSendRegister(email, news);
            // execute returns at once and the result arrives later in onPostExecute; a malformed
            // URL is only printed, so no listener hears about it.
            doRegister.execute(tmpUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public void writeStringToStorage(String key, String value) {
        // Every write in this class goes to the same preferences file, so readers must use this
        // exact name.
        SharedPreferences prefs = this.context.getSharedPreferences(Constants.SP_IDENTIFIER, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        Log.d(Constants.DEBUG_KEY, "Writing k:" + key + " & v:" + value + " to storage");
        e.putString(key, value);
        // commit finishes the write before returning, so a listener notified right after can read
        // the new value; its boolean result is not checked.
        e.commit();
    }

    public void hasUpdated() {
        Log.d(Constants.DEBUG_KEY, "Data updated, notifying listeners");
        // Listeners are called in the order they were added.
        for (FairsListener fl : listeners) {
            fl.dataUpdated();
        }
    }

    /**
     * Fires on the UI thread, from the tasks' onPostExecute.
     */
    public void onNetworkingError() {
        Log.d(Constants.DEBUG_KEY, "Networkingerror, notifying listeners");
        for (FairsListener fl : listeners) {
            fl.onNetworkingError();
        }

    }

    // Fetch and save basic information about this fair from the API
    public void fetchBasicFairInfo(int _fairID) {
        URL tmpUrl;
        try {
            // The id is appended as decimal text, so fair 7 requests API_URL followed by
            // "/fairs/get/7".
            tmpUrl = new URL(NetworkingConstants.API_URL+"/fairs/get/" + _fairID);
            AsyncGetBasicFairInfo refreshEvents = new AsyncGetBasicFairInfo();
            refreshEvents.execute(tmpUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    // Fetches all events for this fair from the API and stores them
    public void fetchAllEvents(int _fairID) {
        URL tmpUrl;
        try {
            tmpUrl = new URL(NetworkingConstants.API_URL+"/events/get/" + _fairID);
            AsyncGetAllEvents refreshEvents = new AsyncGetAllEvents();
            refreshEvents.execute(tmpUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    // Fetches all exhibitors for this fair from the API and stores them
    public void fetchAllExhibitors(int _fairID) {
        URL tmpUrl;
        try {
            tmpUrl = new URL(NetworkingConstants.API_URL+"/exhibitors/get/" + _fairID);
            AsyncGetAllExhibitors refreshEvents = new AsyncGetAllExhibitors();
            refreshEvents.execute(tmpUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    // Reads plain json data from the API
    private String readDataFromUrl(URL _url) {
        String retStr = null;
        try {
            // The connection is never cast or configured, so an http or https URL makes a plain
            // GET request.
            URLConnection con = _url.openConnection();
            InputStream in = con.getInputStream();
            // Bytes are decoded with the platform default charset.
            Reader r = new InputStreamReader(in);
            int charRead;
            StringBuilder buf = new StringBuilder();
            // Reads one character at a time until read returns -1 at the end of the stream.
            while (true) {
                charRead = r.read();
                if (charRead < 0) {
                    break;
                }
                buf.append((char) charRead);
            }
            r.close();
            retStr = buf.toString();
        } catch (IOException e) {
            e.printStackTrace();
            // Listeners are notified on the UI thread when onPostExecute sees the null result.
        }
        // Null on any IOException, including an HTTP error status that makes getInputStream throw,
        // which the fetch tasks treat as a networking error.
        return retStr;
    }

    // Parses ArrayList<Exhibitor> from JSON received in API
    public static ArrayList<Exhibitor> parseExhibitorsFromJson(JSONArray _allExhibitors) throws JSONException {
        // name, id, location, image and header_image are required, so one exhibitor missing any of
        // them makes getString throw JSONException and no list is returned.
        ArrayList<Exhibitor> exhi = new ArrayList<>();
        for (int i = 0; i < _allExhibitors.length(); i++) {
            JSONObject tmpJson = _allExhibitors.getJSONObject(i);
            Exhibitor tmpExhi = new Exhibitor();
            tmpExhi.name = tmpJson.getString("name");
            tmpExhi.description = "";
            // id is read as text and then parsed, so a JSON number 12 or a string "12" both give
            // 12; a non-numeric id throws NumberFormatException, which is unchecked.
            tmpExhi.id = Integer.parseInt(tmpJson.getString("id"));
            tmpExhi.location = tmpJson.getString("location");
            tmpExhi.image_url = tmpJson.getString("image");
            tmpExhi.header_image = tmpJson.getString("header_image");
            // Without a positions key the field is left as Exhibitor initialises it; with [3, 7]
            // it becomes an int array {3, 7}.
            if (tmpJson.has("positions")) {
                JSONArray tmpPos = tmpJson.getJSONArray("positions");
                tmpExhi.positions = new int[tmpPos.length()];
                for (int j = 0; j < tmpPos.length(); j++) {
                    tmpExhi.positions[j] = tmpPos.getInt(j);
                }
            }
            // The optional contact and link keys become empty strings when absent, so callers get
            // "" and never a missing value for these five fields.
            if (tmpJson.has("contact_email")) {
                tmpExhi.contact_email = tmpJson.getString("contact_email");
            } else {
                tmpExhi.contact_email = "";
            }
            if (tmpJson.has("link_web")) {
                tmpExhi.web_url = tmpJson.getString("link_web");
            } else {
                tmpExhi.web_url = "";
            }
            if (tmpJson.has("link_fb")) {
                tmpExhi.facebook_url = tmpJson.getString("link_fb");
            } else {
                tmpExhi.facebook_url = "";
            }
            if (tmpJson.has("link_tw")) {
                tmpExhi.twitter_url = tmpJson.getString("link_tw");
            } else {
                tmpExhi.twitter_url = "";
            }
            if (tmpJson.has("link_li")) {
                tmpExhi.linkedin_url = tmpJson.getString("link_li");
            } else {
                tmpExhi.linkedin_url = "";
            }
            exhi.add(tmpExhi);
        }
        return exhi;
    }

    // Parses ArrayList<Event> from json received in API
    public static ArrayList<Event> parseEventsFromJson(JSONArray _allEvents) throws JSONException, ParseException {
        // Every key read here is required, so one malformed event throws and no list is returned.
        ArrayList<Event> ev = new ArrayList<>();
        for (int i = 0; i < _allEvents.length(); i++) {
            JSONObject tmpJson = _allEvents.getJSONObject(i);
            Event tmpEv = new Event();
            tmpEv.id = Integer.parseInt(tmpJson.getString("id"));
            tmpEv.name = tmpJson.getString("name");
            tmpEv.description = tmpJson.getString("description");
            tmpEv.location = tmpJson.getString("location");
            tmpEv.type_name = tmpJson.getString("type_name");
            // A new formatter is made for each field, and it uses the device's default time zone;
            // text in another layout throws ParseException.
            tmpEv.dtStart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(tmpJson.getString("time_start"));
            tmpEv.dtEnd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(tmpJson.getString("time_end"));
            tmpEv.event_type = Integer.parseInt(tmpJson.getString("type"));
            ev.add(tmpEv);
        }
        return ev;
    }

    /**
     * Posts the visitor's email, newsletter choice and Constants.FAIR_ID as form fields and
     * returns the HTTP status code as text.
     */
    private class AsyncSendRegister extends AsyncTask<URL, Integer, String> {

        String email = "";
        boolean news = false;

        public AsyncSendRegister(String email, boolean news) {
            this.email = email;
            this.news = news;
        }

        @Override
        protected String doInBackground(URL... urls) {
            URL url = urls[0];
            HttpURLConnection httpCon = null;
            // Stays -1 if the connection or write fails, so a failed request shows up as "-1".
            int statuscode = -1;
            try {
                httpCon = (HttpURLConnection) url.openConnection();
                // setDoOutput must be set before getOutputStream, or no request body can be
                // written.
                httpCon.setDoOutput(true);
                httpCon.setRequestMethod("POST");
                OutputStreamWriter out = new OutputStreamWriter(
                        httpCon.getOutputStream());
                // Only the email is URL-encoded; the boolean prints as "true" or "false".
                out.write("email=" + URLEncoder.encode(String.valueOf(this.email), "UTF-8") + "&newsletter=" + this.news
                        + "&fair_id=" + Constants.FAIR_ID);
                out.close();
                // getResponseCode sends the request if needed and waits for the status line.
                statuscode = httpCon.getResponseCode();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (httpCon != null) {
                    httpCon.disconnect();
                }
            }

            // Never null, so the null check in onPostExecute always passes and a failure is never
            // reported through onNetworkingError.
            return "" + statuscode;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                Log.d(Constants.DEBUG_KEY, result);
                // Saves the code as text, for example "200" on success or "-1" on failure, and
                // then notifies listeners.
                writeStringToStorage(Constants.K_RESULT_REGISTER, result);
                hasUpdated();
            }
        }
    }

    /**
     * Downloads the exhibitor list and saves the whole response text under
     * Constants.K_ALL_EXHIBITORS.
     */
    private class AsyncGetAllExhibitors extends
            AsyncTask<URL, Integer, String> {

        @Override
        protected String doInBackground(URL... urls) {
            URL url = urls[0];
            return readDataFromUrl(url);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                Log.d(Constants.DEBUG_KEY, result);
                // If saveData hits a JSON error it calls onNetworkingError, and hasUpdated still
                // runs after it, so listeners get both calls.
                saveData(result);
                hasUpdated();
            } else {
                onNetworkingError();
            }
        }

        private void saveData(String result) {
            try {
                // The response must be a JSON object, not a bare array; parsing and calling
                // toString again rejects bad JSON before it is saved.
                JSONObject jsonObj = new JSONObject(result);
                writeStringToStorage(Constants.K_ALL_EXHIBITORS, jsonObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                onNetworkingError();
            }
        }
    }

    /**
     * Downloads the event list and saves the whole response text under Constants.K_ALL_EVENTS.
     */
    private class AsyncGetAllEvents extends
            AsyncTask<URL, Integer, String> {

        @Override
        protected String doInBackground(URL... urls) {
            URL url = urls[0];
            return readDataFromUrl(url);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                Log.d(Constants.DEBUG_KEY, result);
                saveData(result);
                hasUpdated();
            } else {
                onNetworkingError();
            }
        }

        private void saveData(String result) {
            try {
                // A body that is not a JSON object leaves the stored events as they were.
                JSONObject jsonObj = new JSONObject(result);
                writeStringToStorage(Constants.K_ALL_EVENTS, jsonObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                onNetworkingError();
            }
        }
    }

    /**
     * Downloads the fair's details and saves each social link, email text and map as its own
     * preference.
     */
    private class AsyncGetBasicFairInfo extends
            AsyncTask<URL, Integer, String> {

        @Override
        protected String doInBackground(URL... urls) {
            URL url = urls[0];
            return readDataFromUrl(url);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                Log.d(Constants.DEBUG_KEY, result);
                parseAndSaveData(result);
                hasUpdated();
            } else {
                onNetworkingError();
            }
        }

        private void parseAndSaveData(String result) {
            try {
                JSONObject jsonObj = new JSONObject(result);
                // A missing "fair" object throws JSONException before any write, so all stored
                // fair values stay as they were.
                JSONObject fairObj = jsonObj.getJSONObject("fair");
                // Holds each value just before it is written and is reused for every key.
                String tmp = "";
                if (fairObj.has("facebook")) {
                    tmp = fairObj.getString("facebook");
                    writeStringToStorage(Constants.K_FAIR_FACEBOOK, tmp);
                } else {
                    // A missing key writes an empty string, so a value stored by an earlier fetch
                    // is cleared and not kept.
                    writeStringToStorage(Constants.K_FAIR_FACEBOOK, "");
                }
                if (fairObj.has("twitter")) {
                    tmp = fairObj.getString("twitter");
                    writeStringToStorage(Constants.K_FAIR_TWITTER, tmp);
                } else {
                    writeStringToStorage(Constants.K_FAIR_TWITTER, "");
                }
                if (fairObj.has("instagram")) {
                    tmp = fairObj.getString("instagram");
                    writeStringToStorage(Constants.K_FAIR_INSTAGRAM, tmp);
                } else {
                    writeStringToStorage(Constants.K_FAIR_INSTAGRAM, "");
                }
                if (fairObj.has("contact_exhibitor_email_subject")) {
                    tmp = fairObj.getString("contact_exhibitor_email_subject");
                    writeStringToStorage(Constants.K_FAIR_EMAIL_SUBJECT, tmp);
                } else {
                    writeStringToStorage(Constants.K_FAIR_EMAIL_SUBJECT, "");
                }
                if (fairObj.has("contact_exhibitor_email_body")) {
                    tmp = fairObj.getString("contact_exhibitor_email_body");
                    writeStringToStorage(Constants.K_FAIR_EMAIL_BODY, tmp);
                } else {
                    writeStringToStorage(Constants.K_FAIR_EMAIL_BODY, "");
                }
                if (fairObj.has("map")) {
                    tmp = fairObj.getString("map");
                    writeStringToStorage(Constants.K_FAIR_MAP, tmp);
                } else {
                    writeStringToStorage(Constants.K_FAIR_MAP, "");
                }
            } catch (JSONException e) {
                // onNetworkingError runs here, and onPostExecute then calls hasUpdated, so
                // listeners get both calls.
                e.printStackTrace();
                onNetworkingError();
            }
        }
    }
}
