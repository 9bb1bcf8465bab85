/*
 * Turns server JSON text into a list of Feed objects or a success flag, swallowing every parse
 * error and returning whatever it has built so far.
 */
package ir.lansalia.asay.util;

import ir.lansalia.asay.model.Feed;
import ir.lansalia.asay.model.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONParser {

    public static ArrayList<Feed> parseFeeds(String result) {
        ArrayList<Feed> list = new ArrayList<Feed>();
        // A missing key or wrong type in any entry stops the loop there: feeds already added are
        // returned, while that entry and all later ones are lost. Invalid text gives an empty
        // list.
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                Feed feed = new Feed();
                feed.setId(jsonObject.getInt("id"));
                feed.setSenderID(jsonObject.getString("senderID"));
                feed.setLikes(jsonObject.getInt("likes"));
                feed.setDateTime(jsonObject.getString("dateTime"));
                feed.setDislikes(jsonObject.getInt("dislikes"));
                feed.setFeedText(jsonObject.getString("feedText"));

                // "user" is optional, but when present all four of its keys are required;
                // otherwise this feed is dropped along with every later one.
                if (jsonObject.has("user")) {
                    JSONObject user = jsonObject.getJSONObject("user");
                    User u = new User();
                    u.setName(user.getString("name"));
                    u.setLastName(user.getString("lastName"));
                    u.setUniqueID(user.getString("uniqueID"));
                    u.setPhoto(user.getString("photo"));
                    feed.setUser(u);
                }

                list.add(feed);
            }
        } catch (Exception e) {
        } finally {
            // Returning from finally discards the caught exception, so callers never see a
            // failure.
            return list;
        }
    }

    public static boolean parseResult(String result) {
        boolean res = false;
        try {
            JSONObject jsonObject = new JSONObject(result);
            int errorCode = jsonObject.getInt("error");
            // Only an "error" value of 0 counts as success; unparsable text or a missing key
            // leaves false.
            res = (errorCode == 0);
        } catch (Exception e) {

        } finally {
            return res;
        }
    }
}
