/*
 * Static factories that build pooled scene2d actions for story cutscenes. Each one gets an
 * instance from the libGDX pool for its class through action(), sets the fields it needs and
 * returns it ready to add to an actor. Shorter overloads fill in defaults (Idle end type, sine
 * interpolation, zoom 1, bottom or center alignment) and hand off to the fullest overload of the
 * same name. Every returned action has its pool set, so scene2d frees it back into that pool once
 * it is removed from its actor, and callers should not hold on to it after it finishes.
 */
package com.drarebex.wordtales.prisonbreak.screens.story.actions;

import com.jalbevio.commons.scene.Label;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SizeToAction;
import com.badlogic.gdx.scenes.scene2d.actions.VisibleAction;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.drarebex.wordtales.prisonbreak.scene.Transitioner;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEntity;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironment;
import com.drarebex.wordtales.prisonbreak.screens.story.actions.AnimateAction.EndType;
import com.drarebex.wordtales.prisonbreak.screens.story.characters.StoryCharacter;
import com.drarebex.wordtales.prisonbreak.status.Achievement;
import com.drarebex.wordtales.prisonbreak.status.StoryItem;
import com.drarebex.wordtales.prisonbreak.status.StoryItemCharacter;
import com.drarebex.wordtales.prisonbreak.util.Point;

/**
 * Holds only static methods and no state; all pooling goes through the shared Pools registry.
 */
public final class StoryActions {
	/**
	 * Pools.get creates one reflection-backed pool per class on first use, so every action type
	 * needs a no-argument constructor. Setting the pool is what lets scene2d return the action to
	 * it when it is removed from its actor. Without it, each cutscene step would allocate a new
	 * object.
	 */
	public static <T extends Action> T action(Class<T> type) {
		final Pool<T> pool = Pools.get(type);
		T action = pool.obtain();
		action.setPool(pool);
		return action;
	}

	public static AnimateAction animate(final StoryCharacter character, final String animation) {
		return animate(character, animation, 0.0f);
	}

	public static AnimateAction animate(final StoryCharacter character, final String animation, final boolean untilEnd) {
		// untilEnd true turns into a duration of Float.MAX_VALUE, which elapsed time never reaches
		// in practice. False turns into 0, the same value the two-argument overload uses.
		return animate(character, animation, untilEnd ? Float.MAX_VALUE : 0.0f, EndType.Idle);
	}

	public static AnimateAction animate(final StoryCharacter character, final String animation, final float duration) {
		return animate(character, animation, duration, EndType.Idle);
	}

	public static AnimateAction animate(final StoryCharacter character, final String animation, final float duration,
			final EndType endType) {
		final AnimateAction action = action(AnimateAction.class);
		action.setTarget(character);
		action.setAnimation(animation);
		action.setDuration(duration);
		action.setEndType(endType);
		return action;
	}

	public static CameraFollowAction cameraFollow(final StoryEntity entity) {
		// Uses a duration of 0 when none is given.
		return cameraFollow(entity, 0.0f);
	}

	public static CameraFollowAction cameraFollow(final StoryEntity entity, final float duration) {
		final CameraFollowAction action = action(CameraFollowAction.class);
		action.setFollowedEntity(entity);
		action.setDuration(duration);
		return action;
	}

	public static DebugAction debug(String message) {
		DebugAction action = action(DebugAction.class);
		action.setMessage(message);
		return action;
	}

	public static EndAction end() {
		return action(EndAction.class);
	}

	public static GetItemAction getItem(final StoryItem storyItem) {
		final GetItemAction action = action(GetItemAction.class);
		action.setItem(storyItem);

		return action;
	}

	public static LookDirectionAction lookDirection(final StoryCharacter storyCharacter, final boolean left) {
		final LookDirectionAction action = StoryActions.action(LookDirectionAction.class);
		action.setDirection(left);
		action.setTarget(storyCharacter);
		return action;
	}

	public static MoveCameraAction moveCamera(final float x, final float y, final float duration) {
		// Keeps zoom at 1.0, uses sine easing and passes a null environment, so the target is left
		// for scene2d to fill in.
		return moveCamera(x, y, 1.0f, duration, Interpolation.sine, null);
	}

	public static MoveCameraAction moveCamera(final float x, final float y, final float zoom, final float duration) {
		return moveCamera(x, y, zoom, duration, Interpolation.sine, null);
	}

	public static MoveCameraAction moveCamera(final float x, final float y, final float zoom, final float duration,
			final Interpolation interpolation, final StoryEnvironment environment) {
		final MoveCameraAction action = StoryActions.action(MoveCameraAction.class);
		action.setCameraPosition(x, y);
		action.setCameraZoom(zoom);
		action.setDuration(duration);
		action.setInterpolation(interpolation);
		// With a null environment, scene2d uses the actor the action is added to as its target, so
		// the camera action works on whatever it is attached to.
		action.setTarget(environment);

		return action;
	}

	public static MoveToAction moveTo(StoryEntity storyEntity, final Point point, final float duration) {
		// Goes through the Point overload below, which maps a null point to the origin.
		return moveTo(storyEntity, point, duration, Interpolation.sine);
	}

	public static MoveToAction moveTo(final StoryEntity storyEntity, final float x, final float y, final float duration,
			final Interpolation interpolation) {
		final MoveToAction action = StoryActions.action(MoveToAction.class);
		// Without an alignment argument, MoveToAction places the entity's bottom-left corner at
		// (x, y), unlike position(), which lets the caller pick the anchor.
		action.setPosition(x, y);
		action.setDuration(duration);
		action.setInterpolation(interpolation);
		action.setTarget(storyEntity);
		return action;
	}

	public static MoveToAction moveTo(final StoryEntity storyEntity, final Point p, final float duration,
			final Interpolation interpolation) {
		// A null point becomes (0, 0) instead of throwing. For example, moveTo(e, null, 1f) moves
		// e to the origin over one second with sine easing.
		return moveTo(storyEntity, (p != null) ? p.x : 0, (p != null) ? p.y : 0, duration, interpolation);
	}

	public static SoundAction playSound(final StoryEnvironment storyEnvironment, final String track,
			final float volume) {
		final SoundAction action = StoryActions.action(SoundAction.class);
		action.setEnvironment(storyEnvironment);
		action.setTrack(track);
		action.setVolume(volume);
		return action;
	}

	public static MoveToAction position(StoryEntity storyEntity, Point p) {
		// Unlike moveTo, this reads p.x directly, so p must not be null. Center alignment puts the
		// entity's center on p.
		return position(storyEntity, p.x, p.y, Align.center);
	}

	public static MoveToAction position(final StoryEntity storyEntity, final float x, final float y, final int alignment) {
		final MoveToAction moveToAction = action(MoveToAction.class);
		// The alignment chooses which point of the entity ends up at (x, y). No duration or
		// interpolation is set here.
		moveToAction.setPosition(x, y, alignment);
		moveToAction.setTarget(storyEntity);
		return moveToAction;
	}

	public static ReadBooksAction readBooks() {
		return StoryActions.action(ReadBooksAction.class);
	}

	public static RunCodeAction runCode(final String codeId) {
		final RunCodeAction action = action(RunCodeAction.class);
		action.setCodeId(codeId);
		return action;
	}

	/**
	 * Takes a message id, while showProgress passes literal text. Both share MessageAction with
	 * duration and screen position.
	 */
	public static MessageAction showMessage(final String messageId, final float duration, final int position) {
		final MessageAction action = StoryActions.action(MessageAction.class);

		action.setMessageId(messageId);
		action.setDuration(duration);
		action.setPosition(position);

		return action;
	}

	public static MessageAction showProgress(final String progressMessage, final float duration, final int position) {
		final MessageAction action = StoryActions.action(MessageAction.class);

		action.setMessage(progressMessage);
		action.setDuration(duration);
		action.setPosition(position);
		// Only the progress variant turns on tool selection. Messages from showMessage keep the
		// action's own setting.
		action.setShowToolSelection(true);

		return action;
	}

	public static SizeToAction sizeTo(StoryEntity storyEntity, final float width, final float height,
			final float duration) {
		return sizeTo(storyEntity, width, height, duration, Interpolation.sine);
	}

	public static SizeToAction sizeTo(final StoryEntity storyEntity, final float width, final float height,
			final float duration, Interpolation interpolation) {
		SizeToAction action = action(SizeToAction.class);
		action.setSize(width, height);
		action.setDuration(duration);
		action.setInterpolation(interpolation);
		action.setTarget(storyEntity);
		return action;
	}

	public static StartAction start() {
		return StoryActions.action(StartAction.class);
	}

	/**
	 * Takes the environment class rather than an instance, together with the cutscene name and
	 * transition effect.
	 */
	public static StartCutsceneAction startCutscene(final Class<? extends StoryEnvironment> environmentClass,
			final String cutscene, final Transitioner.EffectType effectType) {
		final StartCutsceneAction action = action(StartCutsceneAction.class);
		action.setEnvironment(environmentClass);
		action.setCutscene(cutscene);
		action.setEffectType(effectType);
		return action;
	}

	public static TalkAction talk(final StoryCharacter storyCharacter, final String messageId) {
		final TalkAction action = StoryActions.action(TalkAction.class);
		action.setMessageId(messageId);
		action.setTarget(storyCharacter);

		return action;
	}

	public static ThinkAction think(final StoryCharacter storyCharacter, final String messageId) {
		final ThinkAction action = StoryActions.action(ThinkAction.class);
		action.setMessageId(messageId);
		action.setTarget(storyCharacter);

		return action;
	}

	public static TradeAction trade(final StoryItemCharacter itemCharacter) {
		final TradeAction action = StoryActions.action(TradeAction.class);
		action.setTradePartner(itemCharacter);
		return action;
	}

	public static TypeWriterAction typeWriter(final Label label, final String message) {
		// The short form treats message as an id and passes a rate of 0, so the action keeps its
		// own typing speed.
		return typeWriter(label, message, true, 0.0f);
	}

	public static TypeWriterAction typeWriter(final Label label, final String message, final boolean isMessageId,
			final float charactersPerSecond) {
		final TypeWriterAction action = action(TypeWriterAction.class);

		// isMessageId decides whether the string is a key to look up or the literal text to type.
		if (isMessageId) {
			action.setMessageId(message);
		} else {
			action.setMessage(message);
		}

		// Only a positive rate overrides the action's own one. Zero or negative values are ignored
		// rather than stopping or reversing typing.
		if (charactersPerSecond > 0.0f) {
			action.setCharsPerSecond(charactersPerSecond);
		}

		action.setTarget(label);
		return action;
	}

	public static AchievementAction unlockAchievement(Achievement achievement) {
		AchievementAction action = action(AchievementAction.class);
		// unlock and update share one action class, and each factory sets just one of the two
		// modes.
		action.unlock(achievement);
		return action;
	}

	public static AchievementAction updateAchievement(final Achievement achievement, final int progress) {
		final AchievementAction action = action(AchievementAction.class);

		action.update(achievement, progress);

		return action;
	}

	/**
	 * Targets the entity explicitly, so the action can sit on a different actor, such as a
	 * sequence owner, and still change this entity's visibility.
	 */
	public static VisibleAction visible(StoryEntity storyEntity, final boolean visible) {
		VisibleAction action = action(VisibleAction.class);
		action.setVisible(visible);
		action.setTarget(storyEntity);

		return action;
	}

	public static CutsceneAction waitForPreviousActions(float delay) {
		final CutsceneAction action = action(CutsceneAction.class);
		// Only the delay is set here; the returned action has no target.
		action.setDelay(delay);
		return action;
	}

	public static WalkToAction walkTo(final StoryCharacter storyCharacter, Point p) {
		// Bottom alignment places the character's bottom edge at p. Like position(Point), this
		// needs a non-null p.
		return walkTo(storyCharacter, p.x, p.y, Align.bottom);
	}

	public static WalkToAction walkTo(final StoryCharacter storyCharacter, float x, float y, final int alignment) {
		return walkTo(storyCharacter, x, y, alignment, EndType.Idle);
	}

	public static WalkToAction walkTo(final StoryCharacter storyCharacter, final float x, final float y,
			final int alignment, final EndType endType) {
		// Passes a speed modifier of 0 and no running when the caller gives neither.
		return walkTo(storyCharacter, x, y, alignment, endType, 0.0f, false);
	}

	public static WalkToAction walkTo(final StoryCharacter storyCharacter, final Point point, final EndType endType) {
		return walkTo(storyCharacter, point.x, point.y, Align.bottom, endType);
	}

	public static WalkToAction walkTo(final StoryCharacter storyCharacter, float x, float y, final int alignment,
			final EndType endType, final float speedModifier, final boolean canRun) {
		final WalkToAction action = action(WalkToAction.class);
		action.setPosition(x, y, alignment);
		action.setTarget(storyCharacter);
		// The speed modifier is stored through setDuration. Shorter overloads always pass 0 here.
		action.setDuration(speedModifier);
		action.setEndType(endType);
		action.setRun(canRun);
		return action;
	}

	public static ZIndexAction zIndex(final StoryEntity storyEntity, final int zIndex) {
		final ZIndexAction action = action(ZIndexAction.class);
		// Sets the z-index value and the entity as the target.
		action.setZIndex(zIndex);
		action.setTarget(storyEntity);
		return action;
	}

	public static MoveCameraAction zoomCamera(final float zoom, final float duration) {
		// Keeps sine easing and passes a null environment, so the target comes from the actor the
		// action is added to.
		return zoomCamera(zoom, duration, Interpolation.sine);
	}

	public static MoveCameraAction zoomCamera(final float zoom, final float duration,
			final Interpolation interpolation) {
		return zoomCamera(zoom, duration, interpolation, null);
	}

	public static MoveCameraAction zoomCamera(final float zoom, final float duration,
			final Interpolation interpolation, final StoryEnvironment environment) {
		// Passes Float.MIN_VALUE, the smallest positive float, for both coordinates, so only zoom,
		// duration, easing and target come from the caller. How that coordinate is handled is up
		// to MoveCameraAction.
		return moveCamera(Float.MIN_VALUE, Float.MIN_VALUE, zoom, duration, interpolation, environment);
	}
}
