/*
 * Fetches rankings for a list of Facebook friends from a cloud function named queryLeaderboard.
 * The request body carries the current user id and one entry per friend. Each entry reuses any
 * user id already known from the locally stored leaderboard. Display names in the response are
 * filled in from the friend list before the entries go to the callback.
 */
package com.drarebex.wordtales.prisonbreak.social;

import com.jalbevio.commons.account.AuthenticationData;
import com.jalbevio.commons.facebook.friends.FacebookFriend;
import com.jalbevio.commons.server.firebase.FirebaseCloudFunctions;
import com.drarebex.wordtales.prisonbreak.status.Settings;

import java.util.ArrayList;
import java.util.List;

import org.robovm.pods.Callback1;

public final class LeaderboardCloudFunctions {

    /**
     * The callback receives null when no response object arrives, after any throwable is printed,
     * so callers must handle null. Entries whose facebookId matches no friend keep whatever name
     * the server sent.
     */
    public static void queryLeaderboard(List<FacebookFriend> friends, final Callback1<List<LeaderboardEntry>> responseCallback) {
        FirebaseCloudFunctions.getInstance().postFunction("queryLeaderboard", new QueryLeaderboardBody(friends), QueryLeaderboardResponse.class, (queryLeaderboardResponse, response, throwable) -> {
            if (queryLeaderboardResponse != null) {
                for (LeaderboardEntry entry : queryLeaderboardResponse.entries) {
                    for (FacebookFriend friend : friends) {
                        if (friend.getId().equals(entry.facebookId)) {
                            entry.name = friend.getName();
                            break;
                        }
                    }
                }
                responseCallback.invoke(queryLeaderboardResponse.entries);
            } else {
                if (throwable != null) {
                    throwable.printStackTrace();
                }
                responseCallback.invoke(null);
            }
        });
    }

    private static class QueryLeaderboardBody {
        public final String userId;
        /**
         * One entry per friend, in the friends list order, with duplicates kept.
         */
        public final List<LeaderboardEntry> users = new ArrayList<>();

        public QueryLeaderboardBody(List<FacebookFriend> friends) {
            userId = AuthenticationData.getInstance().getUserId();

            List<LeaderboardEntry> currentLeaderboard = Settings.getInstance().getLeaderboard();
            for (FacebookFriend friend : friends) {
                LeaderboardEntry entry = new LeaderboardEntry();
                entry.facebookId = friend.getId();
                // Without a stored leaderboard, or for a friend not found in it, userId stays null
                // and only facebookId identifies the friend.
                if (currentLeaderboard != null) {
                    for (LeaderboardEntry knownEntry : currentLeaderboard) {
                        if (knownEntry.facebookId != null && knownEntry.facebookId.equals(entry.facebookId)) {
                            entry.userId = knownEntry.userId;
                            break;
                        }
                    }
                }
                users.add(entry);
            }
        }
    }

    private static class QueryLeaderboardResponse {
        /**
         * size is never read here; only entries is used.
         */
        public int size;
        public List<LeaderboardEntry> entries;
    }

}
