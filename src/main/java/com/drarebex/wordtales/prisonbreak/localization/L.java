/*
 * Maps readable Java constant names to dotted string keys and passes those keys to the shared
 * Localization singleton to fetch display text. Callers hand a key to loc or locU, with or without
 * format arguments. Each of the four static methods calls Localization.getInstance() again and
 * forwards the id and any arguments unchanged, so L keeps no lookup state of its own. The locU
 * pair routes to getUpperCase, and the loc pair routes to get. Separately, an L instance wraps one
 * immutable string that value() returns.
 */
package com.drarebex.wordtales.prisonbreak.localization;

import com.jalbevio.commons.localization.Localization;

/**
 * The class is final and has only a package-private constructor, so no class can extend it and
 * only code in the same package can create an instance.
 */
public final class L {
   /**
    * Each constant below is a static final String set from a literal, which makes it a constant
    * variable in Java: its value is inlined into every class that reads it. Changing a key's text
    * here therefore reaches a caller only once that caller is rebuilt as well. The dotted text,
    * not the field name, is what reaches Localization.
    */
   public static final String APP_NAME = "app.name";
   /**
    * MENU_PLAY shows the naming used for these fields: the key's letters are upper-cased and its
    * dots become underscores, so "menu.play" is held in MENU_PLAY.
    */
   public static final String MENU_PLAY = "menu.play";
   public static final String MENU_CONNECT = "menu.connect";
   public static final String MENU_LOGIN = "menu.login";
   /**
    * Tutorial pages 2 to 6 are declared before page 1. Declaration order has no effect on a
    * constant's value or on any lookup, so these keys can be regrouped or sorted freely.
    */
   public static final String DIALOG_TUTORIAL_PAGE2_TITLE = "dialog.tutorial.page2.title";
   public static final String DIALOG_TUTORIAL_PAGE2_MESSAGE = "dialog.tutorial.page2.message";
   public static final String DIALOG_TUTORIAL_PAGE3_TITLE = "dialog.tutorial.page3.title";
   public static final String DIALOG_TUTORIAL_PAGE3_MESSAGE = "dialog.tutorial.page3.message";
   public static final String DIALOG_TUTORIAL_PAGE4_TITLE = "dialog.tutorial.page4.title";
   public static final String DIALOG_TUTORIAL_PAGE4_MESSAGE = "dialog.tutorial.page4.message";
   public static final String DIALOG_TUTORIAL_PAGE5_TITLE = "dialog.tutorial.page5.title";
   public static final String DIALOG_TUTORIAL_PAGE5_MESSAGE = "dialog.tutorial.page5.message";
   public static final String DIALOG_TUTORIAL_PAGE6_TITLE = "dialog.tutorial.page6.title";
   public static final String DIALOG_TUTORIAL_PAGE6_MESSAGE = "dialog.tutorial.page6.message";
   public static final String DIALOG_TUTORIAL_PAGE1_TITLE = "dialog.tutorial.page1.title";
   public static final String DIALOG_TUTORIAL_PAGE1_MESSAGE = "dialog.tutorial.page1.message";
   /**
    * The dialog.item keys come in title and message pairs, one pair for getting an item and one
    * for purchasing it.
    */
   public static final String DIALOG_ITEM_GET_TITLE = "dialog.item.get.title";
   public static final String DIALOG_ITEM_GET_MESSAGE = "dialog.item.get.message";
   public static final String DIALOG_ITEM_PURCHASE_TITLE = "dialog.item.purchase.title";
   public static final String DIALOG_ITEM_PURCHASE_MESSAGE = "dialog.item.purchase.message";
   /**
    * Each achievements sign-in key is a separate literal, even where one key's text is a prefix of
    * another's. Nothing derives one key from another.
    */
   public static final String DIALOG_ACHIEVEMENTS_TITLE = "dialog.achievements.title";
   public static final String DIALOG_ACHIEVEMENTS_COLLECT = "dialog.achievements.collect";
   public static final String DIALOG_ACHIEVEMENTS_SIGNIN = "dialog.achievements.signin";
   public static final String DIALOG_ACHIEVEMENTS_SIGNIN_GOOGLE = "dialog.achievements.signin.google";
   /**
    * The leaderboard dialog has a title key and a button key, both under dialog.leaderboard.
    */
   public static final String DIALOG_LEADERBOARD_TITLE = "dialog.leaderboard.title";
   public static final String DIALOG_LEADERBOARD_BUTTON = "dialog.leaderboard.button";
   /**
    * These labels have a single segment after "dialog.", with no dialog name in between. Each is
    * declared once here, so any dialog that shows the label looks up the same entry.
    */
   public static final String DIALOG_OK = "dialog.ok";
   public static final String DIALOG_YES = "dialog.yes";
   public static final String DIALOG_NO = "dialog.no";
   public static final String DIALOG_BACK = "dialog.back";
   public static final String DIALOG_CANCEL = "dialog.cancel";
   public static final String DIALOG_CLOSE = "dialog.close";
   /**
    * The value of DIALOG_SHOP, "dialog.shop", is also the start of every key in the shop block
    * that follows. Each of those keys is still its own full literal.
    */
   public static final String DIALOG_SHOP = "dialog.shop";
   public static final String DIALOG_SHOP_EARN_CONNECT = "dialog.shop.earn.connect";
   /**
    * Five progress keys cover the loading, support, processing, success and error states under
    * dialog.shop.progress.
    */
   public static final String DIALOG_SHOP_PROGRESS_LOADING = "dialog.shop.progress.loading";
   public static final String DIALOG_SHOP_PROGRESS_SUPPORT = "dialog.shop.progress.support";
   public static final String DIALOG_SHOP_PROGRESS_PROCESSING = "dialog.shop.progress.processing";
   public static final String DIALOG_SHOP_PROGRESS_SUCCESS = "dialog.shop.progress.success";
   public static final String DIALOG_SHOP_PROGRESS_ERROR = "dialog.shop.progress.error";
   /**
    * The free, hot and best keys, and the remove-ads, premium and restore keys, sit directly under
    * dialog.shop. DIALOG_SHOP_RESTORE_BUTTON below extends "dialog.shop.restore" with ".button".
    */
   public static final String DIALOG_SHOP_FREE = "dialog.shop.free";
   public static final String DIALOG_SHOP_HOT = "dialog.shop.hot";
   public static final String DIALOG_SHOP_BEST = "dialog.shop.best";
   public static final String DIALOG_SHOP_REMOVEADS = "dialog.shop.removeads";
   public static final String DIALOG_SHOP_PREMIUM = "dialog.shop.premium";
   public static final String DIALOG_SHOP_RESTORE = "dialog.shop.restore";
   /**
    * Two switch keys, buy and free, sit under dialog.shop.switch.
    */
   public static final String DIALOG_SHOP_SWITCH_BUY = "dialog.shop.switch.buy";
   public static final String DIALOG_SHOP_SWITCH_FREE = "dialog.shop.switch.free";
   public static final String DIALOG_SHOP_RESTORE_BUTTON = "dialog.shop.restore.button";
   public static final String DIALOG_SHOP_TITLE = "dialog.shop.title";
   /**
    * The earn keys share the prefix dialog.shop.earn. DIALOG_SHOP_EARN_CONNECT above also uses
    * this prefix, although it is declared earlier. The invite_friends key has a ".reward"
    * extension that is a second, separate key.
    */
   public static final String DIALOG_SHOP_EARN_GET = "dialog.shop.earn.get";
   public static final String DIALOG_SHOP_EARN_OFFERWALL = "dialog.shop.earn.offerwall";
   public static final String DIALOG_SHOP_EARN_FREE = "dialog.shop.earn.free";
   public static final String DIALOG_SHOP_EARN_VIDEO = "dialog.shop.earn.video";
   public static final String DIALOG_SHOP_EARN_INVITE_FRIENDS = "dialog.shop.earn.invite_friends";
   public static final String DIALOG_SHOP_EARN_INVITE_FRIENDS_REWARD = "dialog.shop.earn.invite_friends.reward";
   public static final String DIALOG_SHOP_EARN_LIKE_FANPAGE = "dialog.shop.earn.like_fanpage";
   public static final String DIALOG_SHOP_EARN_SHARE = "dialog.shop.earn.share";
   /**
    * The settings keys start with the title and three audio and notification entries. More
    * dialog.settings keys appear further down under other headings.
    */
   public static final String DIALOG_SETTINGS_TITLE = "dialog.settings.title";
   public static final String DIALOG_SETTINGS_MUSIC = "dialog.settings.music";
   public static final String DIALOG_SETTINGS_SOUND = "dialog.settings.sound";
   public static final String DIALOG_SETTINGS_NOTIFICATIONS = "dialog.settings.notifications";
   /**
    * The extra-words tutorial and the notification-enable dialog each have a title and message
    * pair. "dialog.no_thanks" keeps its underscore inside the key.
    */
   public static final String DIALOG_TUTORIAL_EXTRA_WORDS_TITLE = "dialog.tutorial.extra_words.title";
   public static final String DIALOG_TUTORIAL_EXTRA_WORDS_MESSAGE = "dialog.tutorial.extra_words.message";
   public static final String DIALOG_NOTIFICATION_ENABLE_TITLE = "dialog.notification.enable.title";
   public static final String DIALOG_NOTIFICATION_ENABLE_MESSAGE = "dialog.notification.enable.message";
   public static final String DIALOG_NO_THANKS = "dialog.no_thanks";
   /**
    * WORD and YOU hold keys with no dot at all. They are still ordinary ids for the lookup
    * methods.
    */
   public static final String WORD = "word";
   public static final String YOU = "you";
   /**
    * The status keys cover level, day, bonus and pause, and all sit under "status.".
    */
   public static final String STATUS_LEVEL = "status.level";
   public static final String STATUS_DAY = "status.day";
   public static final String STATUS_BONUS = "status.bonus";
   public static final String STATUS_PAUSE = "status.pause";
   /**
    * The instruction keys share the prefix game.instruction.level and differ only in the last
    * segment: time, stage, default or default2.
    */
   public static final String GAME_INSTRUCTION_LEVEL_TIME = "game.instruction.level.time";
   public static final String GAME_INSTRUCTION_LEVEL_STAGE = "game.instruction.level.stage";
   public static final String GAME_INSTRUCTION_LEVEL_DEFAULT = "game.instruction.level.default";
   public static final String GAME_INSTRUCTION_LEVEL_DEFAULT2 = "game.instruction.level.default2";
   /**
    * The game action keys are one segment deep under "game.". The level-complete and day-complete
    * keys extend it by two segments.
    */
   public static final String GAME_HINT = "game.hint";
   public static final String GAME_SHUFFLE = "game.shuffle";
   public static final String GAME_SKIP = "game.skip";
   public static final String GAME_COMPLETE = "game.complete";
   public static final String GAME_LEVEL_COMPLETE = "game.level.complete";
   public static final String GAME_DAY_COMPLETE = "game.day.complete";
   public static final String GAME_ASK_FRIENDS = "game.ask_friends";
   /**
    * The progress keys use the same time and stage endings as the instruction keys above, but
    * under game.progress.
    */
   public static final String GAME_PROGRESS_TIME = "game.progress.time";
   public static final String GAME_PROGRESS_STAGE = "game.progress.stage";
   /**
    * The pause dialog has a title key and one key for each entry under dialog.pause. Both privacy
    * keys keep their underscore inside the last segment.
    */
   public static final String DIALOG_PAUSE_TITLE = "dialog.pause.title";
   public static final String DIALOG_PAUSE_MENU = "dialog.pause.menu";
   public static final String DIALOG_PAUSE_HELP = "dialog.pause.help";
   public static final String DIALOG_PAUSE_SETTINGS = "dialog.pause.settings";
   public static final String DIALOG_PAUSE_LEADERBOARD = "dialog.pause.leaderboard";
   public static final String DIALOG_PAUSE_PRIVACY_POLICY = "dialog.pause.privacy_policy";
   public static final String DIALOG_PAUSE_LANGUAGE = "dialog.pause.language";
   public static final String DIALOG_PAUSE_PRIVACY_SETTINGS = "dialog.pause.privacy_settings";
   /**
    * The share keys are top-level, under "share." rather than "dialog.".
    */
   public static final String SHARE_MESSAGE = "share.message";
   public static final String SHARE_HELP = "share.help";
   /**
    * Item keys sit under "item.". Some objects come in variants told apart by the text after an
    * underscore: bed_default and bed_comfort, lamp_default, lamp_disco and lamp_chandelier, and
    * toilet_default and toilet_gold.
    */
   public static final String ITEM_CIGARETTES = "item.cigarettes";
   public static final String ITEM_WINE = "item.wine";
   public static final String ITEM_PILLS = "item.pills";
   public static final String ITEM_TV = "item.tv";
   public static final String ITEM_FLASHLIGHT = "item.flashlight";
   public static final String ITEM_CROWBAR = "item.crowbar";
   public static final String ITEM_HAMMER = "item.hammer";
   public static final String ITEM_SPOON = "item.spoon";
   public static final String ITEM_LETTER = "item.letter";
   public static final String ITEM_FILE = "item.file";
   public static final String ITEM_KEY = "item.key";
   public static final String ITEM_PICKLOCK = "item.picklock";
   public static final String ITEM_BED_DEFAULT = "item.bed_default";
   public static final String ITEM_BED_COMFORT = "item.bed_comfort";
   public static final String ITEM_LAMP_DEFAULT = "item.lamp_default";
   public static final String ITEM_LAMP_DISCO = "item.lamp_disco";
   public static final String ITEM_LAMP_CHANDELIER = "item.lamp_chandelier";
   public static final String ITEM_CURTAIN = "item.curtain";
   public static final String ITEM_BOOKSHELF = "item.bookshelf";
   public static final String ITEM_CARPET = "item.carpet";
   public static final String ITEM_TOILET_DEFAULT = "item.toilet_default";
   public static final String ITEM_TOILET_GOLD = "item.toilet_gold";
   public static final String ITEM_TEDDY = "item.teddy";
   public static final String ITEM_CAKE = "item.cake";
   /**
    * "notification.error" is a key in its own right. It is also the prefix of the three longer
    * error keys declared a few lines below.
    */
   public static final String NOTIFICATION_ERROR = "notification.error";
   public static final String NOTIFICATION_FRIEND_START = "notification.friend.start";
   /**
    * The game notification keys include extra_word and its ".bubble" extension. These are two
    * separate entries.
    */
   public static final String NOTIFICATION_GAME_ALL_WORDS = "notification.game.all_words";
   public static final String NOTIFICATION_GAME_WORD = "notification.game.word";
   public static final String NOTIFICATION_GAME_EXTRA_WORD = "notification.game.extra_word";
   public static final String NOTIFICATION_GAME_EXTRA_WORD_BUBBLE = "notification.game.extra_word.bubble";
   public static final String NOTIFICATION_GAME_INSTRUCTION = "notification.game.instruction";
   public static final String NOTIFICATION_ERROR_SHARE = "notification.error.share";
   public static final String NOTIFICATION_ERROR_FACEBOOK_LOGIN = "notification.error.facebook.login";
   public static final String NOTIFICATION_ERROR_FACEBOOK_PERMISSIONS = "notification.error.facebook.permissions";
   /**
    * There are four numbered how-to-play messages. Only the numbers 1 to 4 exist here, so message5
    * has no constant.
    */
   public static final String TUTORIAL_HOWTOPLAY_MESSAGE1 = "tutorial.howtoplay.message1";
   public static final String TUTORIAL_HOWTOPLAY_MESSAGE2 = "tutorial.howtoplay.message2";
   public static final String TUTORIAL_HOWTOPLAY_MESSAGE3 = "tutorial.howtoplay.message3";
   public static final String TUTORIAL_HOWTOPLAY_MESSAGE4 = "tutorial.howtoplay.message4";
   /**
    * The remove-ads dialog has a title and message pair. It is followed by three more settings
    * keys: contact, language and advertisements.
    */
   public static final String DIALOG_REMOVEADS_TITLE = "dialog.removeads.title";
   public static final String DIALOG_REMOVEADS_MESSAGE = "dialog.removeads.message";
   public static final String DIALOG_SETTINGS_CONTACT = "dialog.settings.contact";
   public static final String DIALOG_SETTINGS_LANGUAGE = "dialog.settings.language";
   public static final String DIALOG_SETTINGS_ADVERTISEMENTS = "dialog.settings.advertisements";
   /**
    * Continue and next are two more single-segment dialog labels, like the button labels above.
    */
   public static final String DIALOG_CONTINUE = "dialog.continue";
   public static final String DIALOG_NEXT = "dialog.next";
   /**
    * There are four numbered notification.game keys and two numbered notification.video keys.
    * These are separate constants, not an array, so an index outside 1 to 4 or 1 to 2 has no
    * matching field.
    */
   public static final String NOTIFICATION_GAME1 = "notification.game1";
   public static final String NOTIFICATION_GAME2 = "notification.game2";
   public static final String NOTIFICATION_GAME3 = "notification.game3";
   public static final String NOTIFICATION_GAME4 = "notification.game4";
   public static final String NOTIFICATION_VIDEO1 = "notification.video1";
   public static final String NOTIFICATION_VIDEO2 = "notification.video2";
   /**
    * The tutorial keys here are grouped by topic: one for hints, three for tools and four for
    * decoration. Each topic is numbered from 1.
    */
   public static final String TUTORIAL_HINTS_MESSAGE1 = "tutorial.hints.message1";
   public static final String TUTORIAL_TOOLS_MESSAGE1 = "tutorial.tools.message1";
   public static final String TUTORIAL_TOOLS_MESSAGE2 = "tutorial.tools.message2";
   public static final String TUTORIAL_TOOLS_MESSAGE3 = "tutorial.tools.message3";
   public static final String TUTORIAL_DECORATION_MESSAGE1 = "tutorial.decoration.message1";
   public static final String TUTORIAL_DECORATION_MESSAGE2 = "tutorial.decoration.message2";
   public static final String TUTORIAL_DECORATION_MESSAGE3 = "tutorial.decoration.message3";
   public static final String TUTORIAL_DECORATION_MESSAGE4 = "tutorial.decoration.message4";
   /**
    * The invite dialog has a title, a message and a button. It also has two status keys, single
    * and multiple. They are separate entries, so the caller chooses which one to use.
    */
   public static final String DIALOG_INVITE_TITLE = "dialog.invite.title";
   public static final String DIALOG_INVITE_MESSAGE = "dialog.invite.message";
   public static final String DIALOG_INVITE_BUTTON = "dialog.invite.button";
   public static final String DIALOG_INVITE_STATUS_SINGLE = "dialog.invite.status.single";
   public static final String DIALOG_INVITE_STATUS_MULTIPLE = "dialog.invite.status.multiple";
   /**
    * These settings keys add support, login and logout, coupon, and wrong_word. The wrong_word
    * confirm title and message, the language select title and the coupon input key each extend an
    * earlier key with more segments.
    */
   public static final String DIALOG_SETTINGS_SUPPORT = "dialog.settings.support";
   public static final String DIALOG_SETTINGS_FACEBOOK_LOGOUT = "dialog.settings.facebook.logout";
   public static final String DIALOG_SETTINGS_FACEBOOK_LOGIN = "dialog.settings.facebook.login";
   public static final String DIALOG_SETTINGS_COUPON = "dialog.settings.coupon";
   public static final String DIALOG_SETTINGS_WRONG_WORD = "dialog.settings.wrong_word";
   public static final String DIALOG_SETTINGS_WRONG_WORD_CONFIRM_TITLE = "dialog.settings.wrong_word.confirm.title";
   public static final String DIALOG_SETTINGS_WRONG_WORD_CONFIRM_MESSAGE = "dialog.settings.wrong_word.confirm.message";
   public static final String DIALOG_SETTINGS_LANGUAGE_SELECT_TITLE = "dialog.settings.language.select.title";
   public static final String DIALOG_SETTINGS_COUPON_INPUT = "dialog.settings.coupon.input";
   public static final String DIALOG_SETTINGS_FACEBOOK = "dialog.settings.facebook";
   /**
    * The coupon notifications have one invalid key and three success keys, one each for level,
    * premium and credits.
    */
   public static final String NOTIFICATION_COUPON_INVALID = "notification.coupon.invalid";
   public static final String NOTIFICATION_COUPON_SUCCESS_LEVEL = "notification.coupon.success.level";
   public static final String NOTIFICATION_COUPON_SUCCESS_PREMIUM = "notification.coupon.success.premium";
   public static final String NOTIFICATION_COUPON_SUCCESS_CREDITS = "notification.coupon.success.credits";
   /**
    * The shop notifications cover purchase success and error, restore success and error, and
    * incentive keys. The earn incentive key comes in single and multiple forms, and the video
    * incentive key ends in max.
    */
   public static final String NOTIFICATION_SHOP_PURCHASE_CREDITS_SUCCESS = "notification.shop.purchase.credits.success";
   public static final String NOTIFICATION_SHOP_PURCHASE_ERROR = "notification.shop.purchase.error";
   public static final String NOTIFICATION_SHOP_RESTORE_ERROR = "notification.shop.restore.error";
   public static final String NOTIFICATION_SHOP_RESTORE_SUCCESS = "notification.shop.restore.success";
   public static final String NOTIFICATION_SHOP_INCENTIVE_VIDEO_MAX = "notification.shop.incentive.video.max";
   public static final String NOTIFICATION_SHOP_INCENTIVE_EARN_MULTIPLE = "notification.shop.incentive.earn.multiple";
   public static final String NOTIFICATION_SHOP_INCENTIVE_EARN_SINGLE = "notification.shop.incentive.earn.single";
   public static final String NOTIFICATION_SHOP_PURCHASE_REMOVEADS_SUCCESS = "notification.shop.purchase.removeads.success";
   public static final String NOTIFICATION_SHOP_PURCHASE_PREMIUM_SUCCESS = "notification.shop.purchase.premium.success";
   /**
    * The video-earn dialog has a title, message and button. It is followed by the invite success
    * notification and the invite offer title and message.
    */
   public static final String DIALOG_EARN_VIDEO_TITLE = "dialog.earn.video.title";
   public static final String DIALOG_EARN_VIDEO_MESSAGE = "dialog.earn.video.message";
   public static final String DIALOG_EARN_VIDEO_BUTTON = "dialog.earn.video.button";
   public static final String NOTIFICATION_INVITE_SUCCESS = "notification.invite.success";
   public static final String DIALOG_EARN_INVITE_OFFER_TITLE = "dialog.earn.invite.offer.title";
   public static final String DIALOG_EARN_INVITE_OFFER_MESSAGE = "dialog.earn.invite.offer.message";
   /**
    * Thanks and great are single-segment dialog labels, declared apart from the other labels.
    */
   public static final String DIALOG_THANKS = "dialog.thanks";
   public static final String DIALOG_GREAT = "dialog.great";
   /**
    * Under dialog.earn there are login, invite and promo keys. Login also has a connect key
    * besides its title and message.
    */
   public static final String DIALOG_EARN_LOGIN_TITLE = "dialog.earn.login.title";
   public static final String DIALOG_EARN_LOGIN_MESSAGE = "dialog.earn.login.message";
   public static final String DIALOG_EARN_LOGIN_CONNECT = "dialog.earn.login.connect";
   public static final String DIALOG_EARN_INVITE_TITLE = "dialog.earn.invite.title";
   public static final String DIALOG_EARN_INVITE_MESSAGE = "dialog.earn.invite.message";
   public static final String DIALOG_EARN_PROMO_TITLE = "dialog.earn.promo.title";
   public static final String DIALOG_EARN_PROMO_MESSAGE = "dialog.earn.promo.message";
   /**
    * The rate dialog has six keys: title, thanks, message, button, reason and reward.
    */
   public static final String DIALOG_RATE_TITLE = "dialog.rate.title";
   public static final String DIALOG_RATE_THANKS = "dialog.rate.thanks";
   public static final String DIALOG_RATE_MESSAGE = "dialog.rate.message";
   public static final String DIALOG_RATE_BUTTON = "dialog.rate.button";
   public static final String DIALOG_RATE_REASON = "dialog.rate.reason";
   public static final String DIALOG_RATE_REWARD = "dialog.rate.reward";
   /**
    * The bonus keys sit under "bonus.". The three numbered notification.bonus keys follow them.
    */
   public static final String BONUS_TITLE = "bonus.title";
   public static final String BONUS_TAP = "bonus.tap";
   public static final String BONUS_SPIN = "bonus.spin";
   public static final String BONUS_COLLECT = "bonus.collect";
   public static final String NOTIFICATION_BONUS1 = "notification.bonus1";
   public static final String NOTIFICATION_BONUS2 = "notification.bonus2";
   public static final String NOTIFICATION_BONUS3 = "notification.bonus3";
   /**
    * GAME_EXTRA_WORDS, "game.extra_words", is both a key and the start of the four keys after it.
    */
   public static final String GAME_EXTRA_WORDS = "game.extra_words";
   public static final String GAME_EXTRA_WORDS_TITLE = "game.extra_words.title";
   public static final String GAME_EXTRA_WORDS_DESCRIPTION = "game.extra_words.description";
   public static final String GAME_EXTRA_WORDS_COLLECT = "game.extra_words.collect";
   public static final String GAME_EXTRA_WORDS_WORD = "game.extra_words.word";
   /**
    * The combine dialog has a title only. The item unlock dialog has a title and message, and the
    * item trade dialog has a title.
    */
   public static final String DIALOG_COMBINE_TITLE = "dialog.combine.title";
   public static final String DIALOG_ITEM_UNLOCK_TITLE = "dialog.item.unlock.title";
   public static final String DIALOG_ITEM_UNLOCK_MESSAGE = "dialog.item.unlock.message";
   public static final String DIALOG_ITEM_TRADE_TITLE = "dialog.item.trade.title";
   /**
    * In the improve dialog, the missing_word, wrong_word and other options each pair a label key
    * with a ".description" key. The pairs are declared in mixed order.
    */
   public static final String DIALOG_IMPROVE_TITLE = "dialog.improve.title";
   public static final String DIALOG_IMPROVE_MESSAGE = "dialog.improve.message";
   public static final String DIALOG_IMPROVE_MISSING_WORD = "dialog.improve.missing_word";
   public static final String DIALOG_IMPROVE_WRONG_WORD = "dialog.improve.wrong_word";
   public static final String DIALOG_IMPROVE_WRONG_WORD_DESCRIPTION = "dialog.improve.wrong_word.description";
   public static final String DIALOG_IMPROVE_MISSING_WORD_DESCRIPTION = "dialog.improve.missing_word.description";
   public static final String DIALOG_IMPROVE_OTHER = "dialog.improve.other";
   public static final String DIALOG_IMPROVE_OTHER_DESCRIPTION = "dialog.improve.other.description";
   public static final String DIALOG_IMPROVE_SEND = "dialog.improve.send";
   /**
    * The bribe dialog has title, description, action and confirm keys. The skip dialog has title,
    * message and button keys. The delay key is a single-segment dialog key.
    */
   public static final String DIALOG_BRIBE_TITLE = "dialog.bribe.title";
   public static final String DIALOG_BRIBE_DESCRIPTION = "dialog.bribe.description";
   public static final String DIALOG_BRIBE_ACTION = "dialog.bribe.action";
   public static final String DIALOG_BRIBE_CONFIRM = "dialog.bribe.confirm";
   public static final String DIALOG_SKIP_TITLE = "dialog.skip.title";
   public static final String DIALOG_SKIP_MESSAGE = "dialog.skip.message";
   public static final String DIALOG_SKIP_BUTTON = "dialog.skip.button";
   public static final String DIALOG_DELAY = "dialog.delay";
   /**
    * The "item." prefix continues in this second block, apart from the first item block. Because
    * the lookup receives only the string, splitting the items across the file changes nothing.
    */
   public static final String ITEM_MAP = "item.map";
   public static final String ITEM_LOCKED = "item.locked";
   public static final String ITEM_SCREWDRIVER = "item.screwdriver";
   public static final String ITEM_DRILL = "item.drill";
   public static final String ITEM_POWERDRILL = "item.powerdrill";
   public static final String ITEM_SLEDGEHAMMER = "item.sledgehammer";
   public static final String ITEM_SHOVEL = "item.shovel";
   public static final String ITEM_PICKAXE = "item.pickaxe";
   public static final String ITEM_JACKHAMMER = "item.jackhammer";
   /**
    * The story keys name a place, then an actor, then an event. The three hallway fail keys are
    * numbered 1 to 3.
    */
   public static final String STORY_HALLWAY_PLAYER_FAIL1 = "story.hallway.player.fail1";
   public static final String STORY_HALLWAY_PLAYER_FAIL2 = "story.hallway.player.fail2";
   public static final String STORY_HALLWAY_PLAYER_FAIL3 = "story.hallway.player.fail3";
   public static final String STORY_HALLWAY_PATROL = "story.hallway.patrol";
   public static final String STORY_CELL_BIRTHDAY = "story.cell.birthday";
   /**
    * The item.dig_speed, dialog.welcome and dialog.survey keys are declared among the story keys,
    * but their prefixes place them with the item and dialog groups.
    */
   public static final String ITEM_DIG_SPEED = "item.dig_speed";
   public static final String DIALOG_WELCOME = "dialog.welcome";
   public static final String STORY_SECURITY_PLAYER_FIRST = "story.security.player.first";
   public static final String STORY_CELL_GUARD_INSPECTION = "story.cell.guard.inspection";
   public static final String DIALOG_SURVEY_TITLE = "dialog.survey.title";
   /**
    * The survey dialog has two numbered messages, 1 and 2, plus a title and a button.
    */
   public static final String DIALOG_SURVEY_MESSAGE1 = "dialog.survey.message1";
   public static final String DIALOG_SURVEY_MESSAGE2 = "dialog.survey.message2";
   public static final String DIALOG_SURVEY_BUTTON = "dialog.survey.button";
   public static final String STORY_CANTEEN_PLAYER_SPOON = "story.canteen.player.spoon";
   public static final String STORY_INTRO_NEWSPAPER = "story.intro.newspaper";
   /**
    * Four progress keys sit under story.progress: overall, digging, hacking and today.
    */
   public static final String STORY_PROGRESS_OVERALL = "story.progress.overall";
   public static final String STORY_PROGRESS_DIGGING = "story.progress.digging";
   public static final String STORY_PROGRESS_HACKING = "story.progress.hacking";
   public static final String STORY_PROGRESS_TODAY = "story.progress.today";
   public static final String ITEM_SPEED = "item.speed";
   /**
    * story.book1 to story.book20 are twenty separate literals. Since loc accepts any String, a key
    * such as "story.book" + 3 reaches the same lookup as STORY_BOOK3.
    */
   public static final String STORY_LIBRARY_BOOKS = "story.library.books";
   public static final String STORY_BOOK1 = "story.book1";
   public static final String STORY_BOOK2 = "story.book2";
   public static final String STORY_BOOK3 = "story.book3";
   public static final String STORY_BOOK4 = "story.book4";
   public static final String STORY_BOOK5 = "story.book5";
   public static final String STORY_BOOK6 = "story.book6";
   public static final String STORY_BOOK7 = "story.book7";
   public static final String STORY_BOOK8 = "story.book8";
   public static final String STORY_BOOK9 = "story.book9";
   public static final String STORY_BOOK10 = "story.book10";
   public static final String STORY_BOOK11 = "story.book11";
   public static final String STORY_BOOK12 = "story.book12";
   public static final String STORY_BOOK13 = "story.book13";
   public static final String STORY_BOOK14 = "story.book14";
   public static final String STORY_BOOK15 = "story.book15";
   public static final String STORY_BOOK16 = "story.book16";
   public static final String STORY_BOOK17 = "story.book17";
   public static final String STORY_BOOK18 = "story.book18";
   public static final String STORY_BOOK19 = "story.book19";
   public static final String STORY_BOOK20 = "story.book20";
   public static final String STORY_CELL_PLAYER_INTRO = "story.cell.player.intro";
   /**
    * The trade dialogue keys name the speaker (player, fat_prisoner, guard, strong_prisoner,
    * geek_prisoner) and then ask or answer with a number. The numbering is not symmetric:
    * fat_prisoner has ask1 and ask2 but answer1 to answer3. The player has ask1 to ask4 and
    * answer_guard.
    */
   public static final String STORY_TRADE_PLAYER_ASK1 = "story.trade.player.ask1";
   public static final String STORY_TRADE_FAT_PRISONER_ASK1 = "story.trade.fat_prisoner.ask1";
   public static final String STORY_TRADE_FAT_PRISONER_ANSWER1 = "story.trade.fat_prisoner.answer1";
   public static final String STORY_TRADE_PLAYER_ASK2 = "story.trade.player.ask2";
   public static final String STORY_TRADE_FAT_PRISONER_ASK2 = "story.trade.fat_prisoner.ask2";
   public static final String STORY_TRADE_FAT_PRISONER_ANSWER2 = "story.trade.fat_prisoner.answer2";
   public static final String STORY_TRADE_PLAYER_ASK3 = "story.trade.player.ask3";
   public static final String STORY_TRADE_FAT_PRISONER_ANSWER3 = "story.trade.fat_prisoner.answer3";
   public static final String STORY_TRADE_PLAYER_ASK4 = "story.trade.player.ask4";
   public static final String STORY_TRADE_GUARD_ASK1 = "story.trade.guard.ask1";
   public static final String STORY_TRADE_PLAYER_ANSWER_GUARD = "story.trade.player.answer_guard";
   public static final String STORY_TRADE_STRONG_PRISONER_ASK1 = "story.trade.strong_prisoner.ask1";
   public static final String STORY_TRADE_STRONG_PRISONER_ANSWER1 = "story.trade.strong_prisoner.answer1";
   public static final String STORY_TRADE_STRONG_PRISONER_ASK2 = "story.trade.strong_prisoner.ask2";
   public static final String STORY_TRADE_STRONG_PRISONER_ANSWER2 = "story.trade.strong_prisoner.answer2";
   public static final String STORY_TRADE_GEEK_PRISONER_ASK1 = "story.trade.geek_prisoner.ask1";
   public static final String STORY_TRADE_GEEK_PRISONER_ANSWER1 = "story.trade.geek_prisoner.answer1";
   public static final String STORY_TRADE_GEEK_PRISONER_ASK2 = "story.trade.geek_prisoner.ask2";
   public static final String STORY_TRADE_GEEK_PRISONER_ANSWER2 = "story.trade.geek_prisoner.answer2";
   /**
    * The cell keys for the player come in numbered sets: two for inspection, two for sad, three
    * for letter and three for map. Hands, declared a few lines below, is unnumbered.
    */
   public static final String STORY_CELL_PLAYER_INSPECTION1 = "story.cell.player.inspection1";
   public static final String STORY_CELL_PLAYER_INSPECTION2 = "story.cell.player.inspection2";
   public static final String STORY_CELL_PLAYER_SAD1 = "story.cell.player.sad1";
   public static final String STORY_CELL_PLAYER_SAD2 = "story.cell.player.sad2";
   public static final String STORY_CELL_PLAYER_LETTER1 = "story.cell.player.letter1";
   public static final String STORY_CELL_PLAYER_LETTER2 = "story.cell.player.letter2";
   public static final String STORY_CELL_PLAYER_LETTER3 = "story.cell.player.letter3";
   public static final String STORY_CELL_PLAYER_MAP1 = "story.cell.player.map1";
   public static final String STORY_CELL_PLAYER_MAP2 = "story.cell.player.map2";
   public static final String STORY_CELL_PLAYER_MAP3 = "story.cell.player.map3";
   /**
    * The strong_prisoner and geek_prisoner answer3 keys belong to the trade dialogue above, even
    * though they are declared here among the outro keys.
    */
   public static final String STORY_TRADE_STRONG_PRISONER_ANSWER3 = "story.trade.strong_prisoner.answer3";
   /**
    * The outro keys are declared out of number order. Messages 1 to 6 come first, then explain 1
    * to 5, then message7, grade and message8. The rank and days keys appear just above this block.
    */
   public static final String STORY_OUTRO_RANK = "story.outro.rank";
   public static final String STORY_TRADE_GEEK_PRISONER_ANSWER3 = "story.trade.geek_prisoner.answer3";
   public static final String STORY_CELL_PLAYER_HANDS = "story.cell.player.hands";
   public static final String STORY_OUTRO_DAYS = "story.outro.days";
   public static final String STORY_OUTRO_MESSAGE1 = "story.outro.message1";
   public static final String STORY_OUTRO_MESSAGE2 = "story.outro.message2";
   public static final String STORY_OUTRO_MESSAGE3 = "story.outro.message3";
   public static final String STORY_OUTRO_MESSAGE4 = "story.outro.message4";
   public static final String STORY_OUTRO_MESSAGE5 = "story.outro.message5";
   public static final String STORY_OUTRO_MESSAGE6 = "story.outro.message6";
   public static final String STORY_OUTRO_EXPLAIN1 = "story.outro.explain1";
   public static final String STORY_OUTRO_EXPLAIN2 = "story.outro.explain2";
   public static final String STORY_OUTRO_EXPLAIN3 = "story.outro.explain3";
   public static final String STORY_OUTRO_EXPLAIN4 = "story.outro.explain4";
   public static final String STORY_OUTRO_EXPLAIN5 = "story.outro.explain5";
   public static final String STORY_OUTRO_MESSAGE7 = "story.outro.message7";
   public static final String STORY_OUTRO_GRADE = "story.outro.grade";
   public static final String STORY_OUTRO_MESSAGE8 = "story.outro.message8";
   /**
    * Invite and offer are top-level title and message pairs, separate from the dialog.invite keys.
    */
   public static final String INVITE_TITLE = "invite.title";
   public static final String INVITE_MESSAGE = "invite.message";
   public static final String OFFER_TITLE = "offer.title";
   public static final String OFFER_MESSAGE = "offer.message";
   /**
    * This is the single piece of per-instance state. It is final, so it is assigned once in the
    * constructor and never changed afterwards.
    */
   private final String value;

   /**
    * The argument is stored as given, with no check. Constructing with null makes value() return
    * null.
    */
   L(String value) {
      this.value = value;
   }

   /**
    * This method calls getInstance on every use instead of caching it, so each lookup goes to
    * whatever instance Localization returns at that moment. For example, loc(L.MENU_PLAY) passes
    * "menu.play" to get and returns that call's result directly.
    */
   public static String loc(String id) {
      return Localization.getInstance().get(id);
   }

   /**
    * This works the same way as the single-argument loc, but delegates to getUpperCase instead of
    * get.
    */
   public static String locU(String id) {
      return Localization.getInstance().getUpperCase(id);
   }

   /**
    * This method returns the string the instance was built with.
    */
   public String value() {
      return this.value;
   }

   /**
    * The args array is forwarded to get as it is. For example, loc(L.STATUS_LEVEL, 5) sends
    * "status.level" with an Object[] holding the boxed Integer 5. A call with only an id binds to
    * the one-argument overload, because Java prefers a fixed-arity match over varargs. A lone
    * Object[] argument is passed as the array itself, not wrapped inside another array.
    */
   public static String loc(String id, Object... args) {
      return Localization.getInstance().get(id, args);
   }

   /**
    * The arguments are handled the same way as in the varargs loc, but forwarded to getUpperCase.
    */
   public static String locU(String id, Object... args) {
      return Localization.getInstance().getUpperCase(id, args);
   }
}
