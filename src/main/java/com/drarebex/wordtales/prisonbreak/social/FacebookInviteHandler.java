/*
 * Turns Facebook app invites into credit rewards by passing them through a Firestore collection
 * named invites. On the invitee's side, handleRequests reads pending requests for this app and
 * stores each one as a document keyed by request id, holding the from and to user ids. It removes
 * the Facebook request once the save succeeds. On the inviter's side, rewardAppInvites is
 * throttled by lastRewardCheck; it runs handleRequests and then queries the documents whose from
 * is the current user. It deletes each one and grants credits for invitees that are in the local
 * invited list and not yet rewarded. Amounts come from tiers keyed on the rewarded-invite count.
 */
package com.drarebex.wordtales.prisonbreak.social;

import com.jalbevio.commons.AppConfig;
import com.jalbevio.commons.facebook.FacebookManager;
import com.jalbevio.commons.facebook.FacebookRequest;
import com.jalbevio.commons.facebook.FacebookRequestListener;
import com.jalbevio.commons.facebook.FacebookSettings;
import com.jalbevio.commons.facebook.friends.FacebookFriend;
import com.jalbevio.commons.notifications.NotificationUtils;
import com.jalbevio.commons.scene.AppNotification;
import com.jalbevio.commons.server.firebase.firestore.Firestore;
import com.jalbevio.commons.server.firebase.firestore.FirestoreCollection;
import com.jalbevio.commons.server.firebase.firestore.FirestoreDocumentSnapshot;
import com.jalbevio.commons.util.Debug;
import com.badlogic.gdx.utils.JsonValue;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;
import com.drarebex.wordtales.prisonbreak.status.RewardStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FacebookInviteHandler {

    private static final String TAG = FacebookInviteHandler.class.getSimpleName();
    /**
     * Tier thresholds in ascending order; getInviteReward and getFriendsForNextRewardTier both
     * rely on that order.
     */
    private static final int[] INVITE_NEEDED_FRIENDS = {5, 10, 20};
    /**
     * 5 * 60 * 1000 = 300000 ms.
     */
    private static final long REWARD_CHECK_INTERVAL = 5 * 60 * 1000;

    /**
     * Starts at 0 and is shared across all calls in the process, so the first check after launch
     * is never throttled.
     */
    private static long lastRewardCheck;

    /**
     * Sends a Graph API DELETE on the request id as the path; success and failure are only logged.
     */
    private static void deleteAppRequest(String requestId) {
        FacebookRequest request = new FacebookRequest.Builder()
                .path(requestId)
                .httpMethod("DELETE")
                .listener(new FacebookRequestListener() {
                    @Override
                    public void onSuccess(JsonValue response) {
                        Debug.log(TAG, "Successfully deleted Facebook app request: " + requestId);
                    }

                    @Override
                    public void onError() {
                        Debug.err(TAG, "Failed to delete Facebook app request: " + requestId);
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .build();
        FacebookManager.getInstance().request(request);
    }

    /**
     * The tier comes from the count of invites already rewarded, not from how many friends were
     * invited.
     */
    public static int getCurrentInviteReward() {
        int invited = RewardStatus.getInstance().getRewardedFacebookInvites();
        return getInviteReward(invited);
    }

    private static FirestoreCollection getFirestoreInvites() {
        return Firestore.getDatabase().collection("invites");
    }

    /**
     * Returns the first threshold above the rewarded count. For example, 0 gives 5, and 5 gives 10
     * because the comparison is strict. From 20 upward no tier remains, and 0 is returned.
     */
    public static int getFriendsForNextRewardTier() {
        int invited = RewardStatus.getInstance().getRewardedFacebookInvites();
        for (int neededFriends : INVITE_NEEDED_FRIENDS) {
            if (neededFriends > invited) {
                return neededFriends;
            }
        }
        return 0;
    }

    /**
     * Bounds are inclusive: up to 5 gives 150, 6 to 10 gives 200, 11 to 20 gives 250, and anything
     * above 20 gives 300. So 7 gives 200, and negative counts fall into the first tier.
     */
    public static int getInviteReward(int invited) {
        if (invited <= INVITE_NEEDED_FRIENDS[0]) {
            return 150;
        } else if (invited <= INVITE_NEEDED_FRIENDS[1]) {
            return 200;
        }
        if (invited <= INVITE_NEEDED_FRIENDS[2]) {
            return 250;
        }
        return 300;
    }

    @SuppressWarnings("Duplicates")
    public static void handleRequests() {
        if (FacebookManager.getInstance().isLoggedIn()) {
            Map<String, String> params = new HashMap<>();
            // Limits the response to the three fields read below.
            params.put("fields", "id,from,application");
            FacebookRequest request = new FacebookRequest.Builder()
                    .path("me/apprequests")
                    .parameters(params)
                    .listener(new FacebookRequestListener() {
                        @Override
                        public void onSuccess(JsonValue response) {
                            // Walks the data array through JsonValue's sibling links; a missing
                            // data child ends the loop at once.
                            for (JsonValue data = response.getChild("data"); data != null; data = data.next) {
                                String requestId = data.getString("id", null);
                                String from = null;
                                if (data.has("from")) {
                                    from = data.get("from").getString("id", null);
                                }
                                String application = null;
                                if (data.has("application")) {
                                    application = data.get("application").getString("id", null);
                                }

                                // An entry missing any of the three ids is skipped after the whole
                                // response is logged, and the remaining entries are still
                                // processed.
                                if (requestId == null || from == null || application == null) {
                                    Debug.err(TAG, "Got an erroneous Facebook apprequests response: " + response);
                                } else {
                                    // Requests sent by other apps are neither stored nor deleted.
                                    if (application.equals(AppConfig.getInstance().getFacebookConfig().appId)) {
                                        Debug.log(TAG, "Got a Facebook invite request: " + requestId);
                                        Map<String, Object> invite = new HashMap<>();
                                        invite.put("from", from);
                                        // The current user is the recipient, so the document
                                        // records the inviter-to-invitee pair.
                                        invite.put("to", FacebookSettings.getInstance().getUserProfile().getId());
                                        // The request id becomes the document id, so storing the
                                        // same request again writes the same document instead of
                                        // adding one.
                                        getFirestoreInvites().document(requestId).set(invite, error -> {
                                            if (error == null) {
                                                Debug.log(TAG, "Successfully saved the invite request!");
                                                // The delete happens only after the save succeeds,
                                                // so a failed save leaves the Facebook request in
                                                // place.
                                                deleteAppRequest(requestId);
                                            } else {
                                                Debug.err(TAG, "Failed to save the invite request!");
                                                error.printStackTrace();
                                            }
                                        });
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError() {
                            Debug.err(TAG, "An error occurred while fetching Facebook requests!");
                        }

                        @Override
                        public void onCancel() {

                        }
                    })
                    .build();
            FacebookManager.getInstance().request(request);
        }
    }

    /**
     * Requires login and at least one invited friend beyond the rewarded count. These early
     * returns do not update lastRewardCheck.
     */
    public static void rewardAppInvites() {
        if (!FacebookManager.getInstance().isLoggedIn()) {
            return;
        }

        List<String> invited = FacebookSettings.getInstance().getInvitedFriends();
        int rewarded = RewardStatus.getInstance().getRewardedFacebookInvites();
        if (invited.size() <= rewarded) {
            return;
        }

        // Query the server at most every REWARD_CHECK_INTERVAL ms (5 minutes)
        if (System.currentTimeMillis() - lastRewardCheck < REWARD_CHECK_INTERVAL) {
            return;
        }
        // Stamped before the asynchronous work starts, so a failed query still blocks another
        // check for five minutes.
        lastRewardCheck = System.currentTimeMillis();

        // Also stores invites this user received. It runs alongside the query below, and neither
        // waits for the other.
        handleRequests();

        String inviter = FacebookSettings.getInstance().getUserProfile().getId();
        // Each matching document is an acceptance that the invited friend's own handleRequests
        // stored with this user as from.
        getFirestoreInvites().whereEqualTo("from", inviter).get((queryResults, error) -> {
            if (error == null && queryResults != null) {
                for (FirestoreDocumentSnapshot result : queryResults) {
                    // The reward runs only after the delete succeeds. A deleted document cannot be
                    // rewarded again by a later query, and one that fails to delete stays for the
                    // next check.
                    result.getDocument().delete(deleteError -> {
                        if (deleteError == null) {
                            String invitedUser = result.getString("to");
                            // Checks against the invited list captured when this call began.
                            if (!invited.contains(invitedUser)) {
                                Debug.err(TAG, "User %s was never invited from this user!", invitedUser);
                            } else {
                                // Prevents a second reward for the same invitee even when several
                                // documents name them.
                                if (!RewardStatus.getInstance().isFacebookInviteRewarded(invitedUser)) {
                                    RewardStatus.getInstance().addRewardedFacebookInvite(invitedUser);
                                    int reward = getCurrentInviteReward();
                                    PlayerStatus.getInstance().addCredits(reward);

                                    // Stays empty when the invitee is not in the friend list, and
                                    // the notification is then shown with an empty name.
                                    String name = "";
                                    for (FacebookFriend friend : FacebookSettings.getInstance().getFriends()) {
                                        if (friend.getId().equals(invitedUser)) {
                                            name = friend.getName();
                                            break;
                                        }
                                    }

                                    NotificationUtils.showNotification(AppNotification.NotificationType.Credits, L.loc("notification.friend.start", name));
                                } else {
                                    Debug.err(TAG, "Invite for user %s was already rewarded!", invitedUser);
                                }
                            }
                        } else {
                            Debug.err(TAG, "Failed to delete the successful invite!");
                        }
                    });
                }
            } else {
                Debug.err(TAG, "Failed to query Firestore for app invites!");
                if (error != null) {
                    error.printStackTrace();
                }
            }
        });
    }

}
