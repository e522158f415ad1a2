/*
 * Shows a ranked list of the player's app-using Facebook friends plus the player. willShow first
 * draws the list cached in Settings, then refreshes it only if five minutes have passed since the
 * last query. A refresh goes requestFriends, then requestFriendsProgress, then a cloud leaderboard
 * query; the result gets the player added, is sorted, cached and rebuilt into rows. layout stacks
 * those rows inside a vertically scrolling group and places an invite section whose button hands
 * off to InviteDialog.
 */
package com.drarebex.wordtales.prisonbreak.scene.dialogs;

import com.jalbevio.commons.account.AuthenticationData;
import com.jalbevio.commons.facebook.FacebookGameRequest;
import com.jalbevio.commons.facebook.FacebookManager;
import com.jalbevio.commons.facebook.FacebookSettings;
import com.jalbevio.commons.facebook.friends.FacebookFriend;
import com.jalbevio.commons.facebook.friends.FacebookFriendsRequestListener;
import com.jalbevio.commons.graphics.AppSkin;
import com.jalbevio.commons.localization.Language;
import com.jalbevio.commons.scene.BaseGroup;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.jalbevio.commons.scene.ScrollPane;
import com.jalbevio.commons.scene.dialogs.DialogManager;
import com.jalbevio.commons.util.Debug;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Align;
import com.drarebex.wordtales.prisonbreak.localization.L;
import com.drarebex.wordtales.prisonbreak.scene.AnimatedTextButton;
import com.drarebex.wordtales.prisonbreak.social.LeaderboardCloudFunctions;
import com.drarebex.wordtales.prisonbreak.social.LeaderboardEntry;
import com.drarebex.wordtales.prisonbreak.status.PlayerStatus;
import com.drarebex.wordtales.prisonbreak.status.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LeaderboardDialog extends LargeDialog {

    /**
     * Gap between rows, as a fraction of one row's height.
     */
    private static final float REL_ROW_SPACING = .15f;
    /**
     * 300000 ms is five minutes. lastLeaderboardRequest starts at 0, so the first show always
     * queries.
     */
    private static final long REQUEST_INTERVAL = 300000L;

    /**
     * Mirrors the table's children so layout can size and place each row.
     */
    private final Array<Row> rows = new Array<>();

    private BaseGroup table;
    private ScrollPane scrollPane;
    private BaseWidgetGroup inviteSection;
    private Label inviteText;
    private AnimatedTextButton inviteButton;

    private List<LeaderboardEntry> leaderboard;

    /**
     * Stamped when a query is sent, not when it answers, so a failed query still delays the next
     * one.
     */
    private long lastLeaderboardRequest;

    /**
     * Only the level is filled in. The null facebookId is what makes Row treat this entry as the
     * local player.
     */
    private LeaderboardEntry createMe() {
        LeaderboardEntry entry = new LeaderboardEntry();
        entry.setLevel(PlayerStatus.getInstance().getLevelProgress().level());
        return entry;
    }

    /**
     * Rank is list index plus one, so callers must pass an already sorted list. A null or empty
     * list is replaced by one holding just the player, and that list is stored back into
     * leaderboard, so at least one row is built. synchronized keeps willShow and the query
     * callback from rebuilding rows at the same time.
     */
    private synchronized void populateList(List<LeaderboardEntry> entries) {
        if (entries == null || entries.size() == 0) {
            entries = new ArrayList<>();
            entries.add(createMe());

            leaderboard = entries;
        }

        table.clearChildren();
        rows.clear();

        for (int i=0; i<entries.size(); i++) {
            LeaderboardEntry entry = entries.get(i);
            Row row = new Row(i + 1, entry);
            table.addActor(row);
            rows.add(row);
        }

        layout();
    }

    /**
     * A cancel or error falls back to the friends list cached in FacebookSettings, so a refresh
     * can still run offline from Facebook.
     */
    private void requestFriends() {
        FacebookManager.getInstance().getFriendsManager().requestFriends(FacebookGameRequest.Filter.AppUsers,
                new FacebookFriendsRequestListener() {
                    @Override
                    public void onCancel() {
                        requestFriendsProgress(FacebookSettings.getInstance().getFriends());
                    }

                    @Override
                    public void onError() {
                        requestFriendsProgress(FacebookSettings.getInstance().getFriends());
                    }

                    @Override
                    public void onSuccess(List<FacebookFriend> friends) {
                        requestFriendsProgress(friends);
                    }
                });
    }

    /**
     * With no friends, no query is sent and the current list is redrawn, which may be player-only.
     * The result list itself gets the player appended, so the player is ranked among friends by
     * the entries' natural ordering. A null result only logs and leaves the shown list unchanged.
     */
    private void requestFriendsProgress(List<FacebookFriend> friends){
        if (friends != null && friends.size()>0) {
            lastLeaderboardRequest = System.currentTimeMillis();
            LeaderboardCloudFunctions.queryLeaderboard(friends, result -> {
                if (result != null) {
                    leaderboard = result;
                    leaderboard.add(createMe());
                    Collections.sort(leaderboard);

                    Settings.getInstance().setLeaderboard(leaderboard);

                    populateList(leaderboard);
                } else {
                    Debug.log("Leaderboard query returned no results!");
                }
            });
        }
        else {
            populateList(leaderboard);
        }
    }

    @Override
    public String getTitle() {
        return L.loc("dialog.leaderboard.title");
    }

    @Override
    public void layout() {
        super.layout();

        scrollPane.setSizeX(1.1f, .61f);
        scrollPane.setPositionX(0.98f, 0.93f, Align.topRight);

        Drawable background = AppSkin.getInstance().getDrawable("dialog-subrow");
        // Row height is derived from this drawable's aspect ratio, so it must exist.
        if (background == null) throw new IllegalStateException("Drawable dialog-subrow cannot be null!");

        // Worked example: a 500x600 pane and a 400x100 drawable give w=440, h=110 and space=16.5.
        // With three rows the table is 363 tall, x=60 aligns rows to the right, and y starts at
        // max(363,600)-121=479, then 352.5, then 226. The max keeps short lists at the top of the
        // pane.
        float w = scrollPane.getWidth()*.88f;
        float h = w/background.getMinWidth()*background.getMinHeight();
        float space = h*REL_ROW_SPACING;

        final int n = rows.size;
        float tableHeight = h*n + space*(n-1);
        table.setSize(w, tableHeight);

        float x = scrollPane.getWidth()-w;
        float y = Math.max(tableHeight, scrollPane.getHeight())-h*1.1f;

        for (Row row : rows) {
            row.setSize(w, h);
            row.setPosition(x, y);

            y-=h+space;
        }

        inviteSection.setSizeX(.85f, -1f);
        // The invite section hangs just below the scroll pane's bottom edge.
        inviteSection.setPositionX(.5f, scrollPane.getY()*.98f, Align.top);

        inviteText.setSizeX(.8f, .65f);
        inviteText.setLineHeight(.19f);
        inviteText.setPositionX(.5f, .48f, Align.center);

        inviteButton.setSizeX(.5f, -1f);
        inviteButton.setPositionX(.5f, .04f, Align.center);
    }

    @Override
    public void onLanguageChanged(Language language) {
        super.onLanguageChanged(language);

        // The invite labels are created empty in setup and only get their text here.
        inviteText.setText(L.loc("dialog.invite.message"));
        inviteButton.setText(L.loc("dialog.leaderboard.button"));
    }

    @Override
    protected void setup() {
        super.setup();

        table = new BaseGroup();

        scrollPane = new ScrollPane("dialog");
        scrollPane.setWidget(table);
        // Scrolls vertically only.
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setupFadeScrollBars(0.2f, 1f);

        inviteSection = new BaseWidgetGroup();
        inviteSection.setBackground("dialog-content");

        inviteText = new Label(null, Align.center, "popup-content");
        inviteText.setWrap(true);
        inviteSection.addActor(inviteText);

        inviteButton = new AnimatedTextButton(null, "blue");
        inviteButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeListener.ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
                // This dialog is hidden before the invite dialog opens.
                DialogManager.getInstance().hideDialog(LeaderboardDialog.class);
                InviteDialog.show();
            }
        });

        addActors(scrollPane, inviteSection, inviteButton);
    }

    @Override
    protected void willShow() {
        super.willShow();

        // Cached data is shown at once; the network refresh below is throttled by
        // REQUEST_INTERVAL.
        leaderboard = Settings.getInstance().getLeaderboard();
        populateList(leaderboard);

        if (System.currentTimeMillis()-lastLeaderboardRequest>REQUEST_INTERVAL) {
            requestFriends();
        }
    }

    /**
     * One leaderboard line: rank badge, picture, name and level. An entry with a null facebookId
     * is the local player. It takes its name and picture id from the Facebook profile, and uses
     * the localized "you" when that name is missing or equals the account's user id.
     */
    private static class Row extends BaseWidgetGroup {
        private final RankBadge badge;
        private final UserPic userPic;
        private final Label name;
        private final Label level;

        public Row(int rank, LeaderboardEntry item) {
            super();

            setBackground("dialog-subrow");

            String userName = item.name;
            String facebookId = item.facebookId;
            if (facebookId==null) {
                userName = FacebookSettings.getInstance().getUserProfile().getName();
                if (userName==null || userName.equals(AuthenticationData.getInstance().getUserId())) {
                    userName = L.loc("you");
                }

                facebookId = FacebookSettings.getInstance().getUserProfile().getId();
            }

            badge = new RankBadge(rank);
            userPic = new UserPic(facebookId);
            name = new Label(userName, "popup-yellow");
            level = new Label(L.loc("status.level", item.getLevel()), "popup");

            addActors(userPic, badge, name, level);
        }

        @Override
        public void layout() {
            super.layout();

            badge.setSizeX(.15f, -1f);
            badge.setPositionX(.02f, .41f, Align.center);

            userPic.setSizeX(-1f, .9f);
            userPic.setPositionX(.06f, .52f, Align.left);

            name.setSizeX(.7f, .23f);
            name.setPositionX(.27f, .67f, Align.left);

            level.setSizeX(.7f, .25f);
            level.setPositionX(.27f, .32f, Align.left);
        }
    }

    /**
     * Shows the default picture until the asynchronous request returns a drawable. On an error it
     * keeps the default. A frame image at 130% size is drawn over it.
     */
    private static class UserPic extends BaseWidgetGroup {
        private final Image front;

        public UserPic(String facebookId) {
            super();

            setBackground("userpic-default");

            FacebookManager.getInstance().getUserPicsManager().requestUserPic(facebookId, (drawable, error) -> {
                if (drawable != null) {
                    setBackground(drawable);
                }
            });

            front = new Image("userpic-frame");
            addActors(front);
        }

        @Override
        public void layout() {
            super.layout();

            front.setSizeX(1.3f, 1.3f);
            front.setPositionX(.5f, .45f, Align.center);
        }
    }

    /**
     * Ranks 1 to 3 use their own badge images with the number hidden. Any other rank uses a
     * generic badge showing the number, with a slightly higher anchor (.55 instead of .53). The
     * size follows the badge image through getAutoWidth and getAutoHeight.
     */
    private static class RankBadge extends BaseWidgetGroup {
        private static final Color TEXT_COLOR = new Color(0x344743ff);
        private static final Color SHADOW_COLOR = Color.WHITE;

        private final Image background = new Image();
        private final Label label;
        private float y;

        public RankBadge(int rank) {
            super();

            label = new Label(String.valueOf(rank), Align.center, TEXT_COLOR, "letter");
            label.setShadowStyle(new Label.LabelShadowStyle(SHADOW_COLOR, 0, -.03f));
            label.setVisible(false);
            y = .53f;

            String drawable;
            switch (rank) {
                case 1:
                    drawable = "leaderboard-badge-1";
                    break;
                case 2:
                    drawable = "leaderboard-badge-2";
                    break;
                case 3:
                    drawable = "leaderboard-badge-3";
                    break;
                default:
                    drawable = "leaderboard-badge-n";
                    label.setVisible(true);
                    y = .55f;
                    break;
            }

            background.setDrawable(drawable);

            addActors(background, label);
        }

        @Override
        public float getAutoHeight(float relHeight) {
            return background.getAutoHeight(relHeight);
        }

        @Override
        public float getAutoWidth(float relWidth) {
            return background.getAutoWidth(relWidth);
        }

        @Override
        public void layout() {
            super.layout();

            background.setSizeX(1, 1);
            background.setPositionX(.5f, y, Align.center);

            label.setSizeX(.55f, .37f);
            // The number sits 10% above the badge's own vertical anchor.
            label.setPositionX(.48f, y*1.1f, Align.center);
        }
    }
}
