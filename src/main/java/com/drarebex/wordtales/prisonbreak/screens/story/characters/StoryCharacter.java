/*
 * Shows a story character as a Spine skeleton actor, with a speech bubble and a thought cloud that
 * follow its head. Each frame, act advances the animation state, applies it to the skeleton,
 * mirrors the skeleton when it faces left and then moves any visible bubble or cloud to the head.
 * Animations are played through lowercase keys that addAnimation maps to skeleton animation names.
 * talk and think hand text to two inner widget groups, which run timed scene2d action chains to
 * pop in, bob, type the text and hide. resetToDefault restores the size and position stored per
 * environment class with setDefaults.
 */
package com.drarebex.wordtales.prisonbreak.screens.story.characters;

import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.EventData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.audio.SoundTrack;
import com.jalbevio.commons.scene.BaseWidgetGroup;
import com.jalbevio.commons.scene.Image;
import com.jalbevio.commons.scene.Label;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEntity;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironment;
import com.drarebex.wordtales.prisonbreak.screens.story.actions.StoryActions;
import com.drarebex.wordtales.prisonbreak.util.Point;

import java.util.Locale;

import com.badlogic.gdx.math.Vector2;

import static com.badlogic.gdx.math.Interpolation.sine;
import static com.badlogic.gdx.math.Interpolation.sineIn;
import static com.badlogic.gdx.math.Interpolation.swingOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.color;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;

public final class StoryCharacter extends StoryEntity {
	/**
	 * Bubble image with a wrapped label; while it shows, the character plays its talk animation
	 * and talk sound. hideAction holds the pending timed hide so that a later show can replace it.
	 */
	private class SpeechBubble extends BaseWidgetGroup {
		private final  Image bubble;
		private SoundTrack talkSound;
		private final Label label;
		private Action     hideAction;

		public SpeechBubble() {
			setVisible(false);

			bubble = new Image("speech-bubble");
			label = new Label(Align.center, Color.BLACK);
			label.setWrap(true);
			addActors(bubble, label);
		}

		private void endTalking() {
			// The idle pose replaces only the skeleton animation the talk key maps to (or an empty
			// track), so an animation started during the speech, such as walking, is left running.
			AnimationState.TrackEntry entry = animationState.getCurrent(0);
			if (entry == null || entry.getAnimation().getName().equals(animations.get("talk")))
				animate("idleTalk", true);

			// talkSound is loaded in show before any hide timer is set, so it is already set
			// whenever endTalking runs.
			talkSound.stop();
		}

		/**
		 * Clearing actions first stops the bobbing and any pending hide chain. The label fades
		 * over .5s while the bubble grows to 1.2 and fades over 1s, and then the group hides
		 * itself. The x scale keeps the sign from lookingLeft so that a mirrored bubble stays
		 * mirrored.
		 */
		private void hide() {
			hideAction = null;
			clearActions();
			bubble.clearActions();
			label.clearActions();
			label.addAction(Actions.color(Color.CLEAR, .5f));

			float newScale = lookingLeft ? -1.2f : 1.2f;
			bubble.addAction(sequence(
				parallel(scaleTo(newScale, 1.2f, 1f, sineIn),
					color(Color.CLEAR, .8f)),
				Actions.addAction(visible(false), this)));
		}

		/**
		 * Hides with no fade and no chain; the talk animation and sound are left as they are.
		 */
		private void hideImmediately() {
			hideAction = null;
			clearActions();
			bubble.clearActions();
			label.clearActions();
			setVisible(false);
		}

		/**
		 * Splits the duration so the talking stops at three quarters and the bubble fades after
		 * that. For example, duration 4 gives endTalking at 3s and hide 1s later. Removing the old
		 * chain makes every show restart the countdown.
		 */
		private void setupHideAction(float duration) {
			if (hideAction != null)
				removeAction(hideAction);

			float delay = duration * .75f;
			duration -= delay;
			addAction(hideAction = sequence(
				delay(delay),
				run(this::endTalking),
				delay(duration),
				run(this::hide)));
		}

		private void startTalking() {
			animate("talk", true);
			talkSound.play(true);
		}

		@Override
		public void layout() {
			super.layout();

			bubble.setSizeX(1f, 1f);
			bubble.setOrigin(Align.center);
			// Bubble position is only reset while no action runs, since its bobbing moveBy offsets
			// and scale animation would otherwise be undone on each layout.
			if (!bubble.hasActions())
				bubble.setPositionX(.5f, .5f, Align.center);

			label.setSizeX(.8f, .65f);
			label.setLineHeight(.3f);
			// The font line height is 22% of the label height, so text scales with the bubble.
			label.setFontLineHeight(label.getHeight() * .22f);
			label.setPositionX(.5f, .6f, Align.center);
		}

		/**
		 * When hidden, this resets the colours, the empty text and a zero scale, then queues the
		 * pop-in at .6s, the typewriter at .8s, bobbing from 1s and talking at .2s. When already
		 * visible, it only types the new text and starts talking at once. In both cases the hide
		 * timer restarts.
		 */
		public void show(String text, float duration) {
			if (!isVisible()) {
			    if(talkSound == null)
				    talkSound = AudioManager.getInstance()
                     .getSound(String.format("env/%s-talk", StoryCharacter.this.name));

				clearActions();
				toFront();
				bubble.clearActions();
				label.clearActions();
				label.setColor(Color.BLACK);
				label.setText("");
				bubble.setColor(Color.WHITE);
				bubble.setScale(0);
				layout();

				setVisible(true);

				// A negative x scale mirrors the bubble when the character faces left.
				float newScale = lookingLeft ? -1f : 1f;
				bubble.addAction(delay(.6f,
					scaleTo(newScale, 1f, .4f, swingOut)));
				bubble.addAction(delay(1f, forever(sequence(
					Actions.moveBy(0, bubble.getHeight() * .04f, 2f, sine),
					Actions.moveBy(0, -bubble.getHeight() * .04f, 2f, sine)))));

				label.addAction(delay(.8f,
					StoryActions.typeWriter(null, text, false, 20f)));
				// The label bobs by the same offset as the bubble, worked from the bubble height,
				// so the text moves with it.
				label.addAction(delay(1f, forever(sequence(
					Actions.moveBy(0, bubble.getHeight() * .04f, 2f, sine),
					Actions.moveBy(0, -bubble.getHeight() * .04f, 2f, sine)))));

				addAction(delay(.2f, run(this::startTalking)));
			}
			else {
				label.addAction(
					StoryActions.typeWriter(null, text, false, 20f));
				addAction(run(this::startTalking));
			}

			setupHideAction(duration);
		}
	}

	/**
	 * Two small circles leading up to a cloud image, with a label. Unlike the speech bubble, it
	 * plays no sound and no character animation.
	 */
	private class ThinkCloud extends BaseWidgetGroup {
		private final Image   circle1;
		private final Image   circle2;
		private final Image   cloud;
		private Action        hideAction;
		private final Label   label;

		public ThinkCloud() {
			setVisible(false);
			toFront();

			circle1 = new Image("think-cloud1");
			circle2 = new Image("think-cloud2");
			cloud = new Image("think-cloud3");
			label = new Label(Align.center, Color.BLACK);
			label.setWrap(true);
			addActors(circle1, circle2, cloud, label);
		}

		private void hide() {
			hideAction = null;
			clearActions();
			circle1.clearActions();
			circle2.clearActions();
			cloud.clearActions();
			label.clearActions();

			circle1.addAction(color(Color.CLEAR, .5f));
			circle2.addAction(color(Color.CLEAR, .5f));
			label.addAction(color(Color.CLEAR, .5f));
			cloud.addAction(sequence(
				parallel(scaleTo(1.2f, 1.2f, 1f, sineIn),
					color(Color.CLEAR, .8f)),
				Actions.addAction(visible(false), this)));
		}

		private void hideImmediately() {
			hideAction = null;
			clearActions();
			circle1.clearActions();
			circle2.clearActions();
			cloud.clearActions();
			label.clearActions();
			setVisible(false);
		}

		/**
		 * The full duration passes before the fade starts, with no earlier step.
		 */
		private void setupHideAction(float duration) {
			if (hideAction != null)
				removeAction(hideAction);

			addAction(hideAction = delay(duration, run(this::hide)));
		}

		/**
		 * The group's auto size follows the cloud image's proportions.
		 */
		@Override public float getAutoHeight(float width) {
			return cloud.getAutoHeight(width);
		}

		@Override public float getAutoWidth(float height) {
			return cloud.getAutoWidth(height);
		}

		@Override
		public void layout() {
			super.layout();

			circle1.setSizeX(-1f, .1f);
			circle1.setOrigin(Align.center);
			if (!circle1.hasActions())
				circle1.setPositionX(lookingLeft ? .88f : .12f, -.15f,
					Align.center);

			circle2.setSizeX(-1f, .15f);
			circle2.setOrigin(Align.center);
			if (!circle2.hasActions())
				circle2.setPositionX(lookingLeft ? .85f : .15f, -.05f,
					Align.center);

			cloud.setSizeX(1f, 1f);
			cloud.setOrigin(Align.center);
			if (!cloud.hasActions())
				cloud.setPositionX(.5f, .5f, Align.center);

			label.setSizeX(.7f, .7f);
			label.setLineHeight(.3f);
			label.setFontLineHeight(label.getHeight() * .22f);
			label.setPositionX(.525f, .53f, Align.center);
		}

		/**
		 * The circles pop in at 0s and .3s and the cloud at .6s. The circles bob by 40% and 30% of
		 * their own height, and the cloud and label by 4% of the cloud height.
		 */
		public void show(String text, float duration) {
			if (!isVisible()) {
				clearActions();
				circle1.clearActions();
				circle2.clearActions();
				cloud.clearActions();
				label.clearActions();
				label.setColor(Color.BLACK);
				label.setText("");
				circle1.setColor(Color.WHITE);
				circle2.setColor(Color.WHITE);
				cloud.setColor(Color.WHITE);
				circle1.setScale(0);
				circle2.setScale(0);
				cloud.setScale(0);
				layout();

				setVisible(true);

				circle1.addAction(sequence(
					scaleTo(1f, 1f, .4f, swingOut),
					forever(sequence(
						Actions.moveBy(0, circle1.getHeight() * .4f, 2f, sine),
						Actions.moveBy(0, -circle1.getHeight() * .4f, 2f, sine)))));

				circle2.addAction(sequence(
					delay(.3f),
					scaleTo(1f, 1f, .4f, swingOut),
					forever(sequence(
						Actions.moveBy(0, circle2.getHeight() * .3f, 2f, sine),
						Actions.moveBy(0, -circle2.getHeight() * .3f, 2f, sine)))));

				cloud.addAction(delay(.6f,
					scaleTo(1f, 1f, .4f, swingOut)));
				cloud.addAction(delay(1f, forever(sequence(
					Actions.moveBy(0, cloud.getHeight() * .04f, 2f, sine),
					Actions.moveBy(0, -cloud.getHeight() * .04f, 2f, sine)))));

				label.addAction(delay(.8f,
					StoryActions.typeWriter(null, text, false, 20f)));
				label.addAction(delay(1f, forever(sequence(
					Actions.moveBy(0, cloud.getHeight() * .04f, 2f, sine),
					Actions.moveBy(0, -cloud.getHeight() * .04f, 2f, sine)))));
			}
			else
				label.addAction(
					StoryActions.typeWriter(null, text, false, 20f));

			setupHideAction(duration);
		}
	}

	/**
	 * Either field may be null, in which case resetToDefault leaves that property as it is.
	 */
	private static class CharacterDefaults {
		public Point position;
		public Point size;

		public CharacterDefaults(Point position, Point size) {
			this.position = position;
			this.size = size;
		}
	}

	private final String            name;
	private final SkeletonRenderer  renderer;
	private final Skeleton          skeleton;
	private final AnimationState    animationState;

	/**
	 * Set by setOriginalSize. getAutoWidth, getAutoHeight and sizeChanged divide by these values,
	 * so they need to be non-zero first.
	 */
	private float                   originalWidth;
	private float                   originalHeight;
	/**
	 * The skeleton scale is height / originalHeight, recomputed in sizeChanged and applied each
	 * frame in act.
	 */
	private float                   scale;

	private final Bone              head;

	private final SpeechBubble      speechBubble;
	private final ThinkCloud        thinkCloud;

	private final ObjectMap<
		Class<? extends StoryEnvironment>,
		CharacterDefaults> defaults =
		new ObjectMap<>();

	/**
	 * Keys are lowercased with the English locale, both when stored and when looked up, so lookups
	 * ignore case.
	 */
	private final ObjectMap<String, String> animations = new ObjectMap<>();
	private boolean playWalkSounds                     = true;
	private boolean lookingLeft;

	/**
	 * Reused for the head's world position each frame instead of allocating a new vector.
	 */
	private final Vector2           tempVector         = new Vector2();

	public StoryCharacter(String name, SkeletonRenderer renderer,
		SkeletonData data) {
		this.name = name;
		this.renderer = renderer;

		skeleton = new Skeleton(data);

		AnimationStateData stateData = new AnimationStateData(data);
		// Switching between animations crossfades over .2s by default.
		stateData.setDefaultMix(.2f);
		animationState = new AnimationState(stateData);
		// Animation events that carry audio play the matching environment sound
		animationState.addListener(new AnimationState.AnimationStateAdapter() {
			@Override
			public void event(AnimationState.TrackEntry entry, Event e) {
				EventData data = e.getData();
				if (data.getAudioPath() != null) {
					// The sound is chosen by the event name under snd/env; the audio path is only
					// checked for null to decide whether to play.
					String path = String.format("snd/env/%s", data.getName());
					AudioManager.getInstance().playSound(path, e.getVolume());
				}
			}
		});

		// May be null if the skeleton has no bone with that name, in which case positionClouds
		// anchors at the skeleton's top instead.
		head = skeleton.findBone("head");

		speechBubble = new SpeechBubble();
		thinkCloud = new ThinkCloud();
	}

	/**
	 * Anchors at the head bone's world origin, or at the skeleton position plus actor height. The
	 * speech bubble sits 25% of the character's height above that point and the thought cloud 35%.
	 * Facing right, the left edge is 10% of the character's width left of the anchor; facing left,
	 * the right edge is 10% right of it. For example, with width 100, bubble width 200 and head x
	 * 500, x is 490 facing right and 310 facing left.
	 */
	private void positionClouds() {
		if (speechBubble.isVisible() || thinkCloud.isVisible()) {
			float x = skeleton.getX();
			float y = skeleton.getY() + getHeight();
			if (head != null) {
				head.localToWorld(tempVector.set(0, 0));
				x = tempVector.x;
				y = tempVector.y;
			}

			float speechY = y + getHeight() * .25f;
			float thinkY = y + getHeight() * .35f;

			float speechX = lookingLeft
				? x - (speechBubble.getWidth() - getWidth() * .1f)
				: x - getWidth() * .1f;

			float thinkX = lookingLeft
				? x - (thinkCloud.getWidth() - getWidth() * .1f)
				: x - getWidth() * .1f;

			speechBubble.setPosition(speechX, speechY);
			thinkCloud.setPosition(thinkX, thinkY);
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		// Order matters: update, apply, set the scale, then updateWorldTransform, and only then
		// positionClouds, which reads the head's world position computed by that transform.
		animationState.update(delta);
		animationState.apply(skeleton);

		skeleton.setScale(lookingLeft ? -scale : scale, scale);
		skeleton.updateWorldTransform();

		positionClouds();
	}

	protected void addAnimation(String key, String value) {
		animations.put(key.toLowerCase(Locale.ENGLISH), value);
	}

	public void addToEnvironment(StoryEnvironment environment) {
		environment.addActor(this);
		environment.addActor(speechBubble);
		environment.addActor(thinkCloud);
	}

	/**
	 * An unregistered key throws. A registered name the skeleton lacks does nothing. The same
	 * animation is not restarted, and repeat can only switch looping on. When there was no
	 * animation or a zero-length one, such as the empty one from stopAnimation, track time is
	 * reset to 0.
	 */
	public void animate(String name, boolean repeat) {
		String animName = animations.get(name.toLowerCase(Locale.ENGLISH));
		if (animName == null)
			throw new IllegalArgumentException("No animation registered " +
				"with name: " + name);

		AnimationState.TrackEntry entry = animationState.getCurrent(0);
		Animation old = entry == null ? null : entry.getAnimation();
		Animation anim = skeleton.getData().findAnimation(animName);
		if (old != anim) {
			if (anim != null) {
				entry = animationState.setAnimation(0, anim, repeat);
				if (old == null || old.getDuration() == 0)
					entry.setTrackTime(0);
			}
		}
		else if (repeat && entry != null)
			entry.setLoop(true);
	}

	@Override
	protected void drawEntity(com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch batch, float parentAlpha) {
		// Copies the batch's current colour into the skeleton so the batch tint applies to the
		// rendered skeleton.
		skeleton.getColor().set(batch.getColor());
		renderer.draw(batch, skeleton);
	}

	public AnimationState getAnimationState() {
		return animationState;
	}

	@Override public float getAutoHeight(float width) {
		// Keeps the original aspect ratio: with an original size of 200×400, width 100 gives
		// height 200.
		return width / originalWidth * originalHeight;
	}

	@Override public float getAutoWidth(float height) {
		return height / originalHeight * originalWidth;
	}

	@Override public String getName() {
		return name;
	}

	public boolean isPlayingWalkSounds() {
		return playWalkSounds;
	}

	public void lookLeft() {
		lookingLeft = true;
	}

	public void lookRight() {
		lookingLeft = false;
	}

	@Override
	protected void positionChanged() {
		super.positionChanged();
		// The skeleton's root sits at the bottom centre of the actor bounds.
		skeleton.setPosition(getX() + getWidth() / 2, getY());
	}

	/**
	 * Size is applied before position because setPosition(Point) subtracts half the current width.
	 * If no defaults exist for the class, size and position stay as they are.
	 */
	public void resetToDefault(Class<? extends StoryEnvironment> environmentClass) {
		stopAnimation();
		lookRight();
		setVisible(true);
		setClipBounds(null);
		playWalkSounds = true;
		speechBubble.hideImmediately();
		thinkCloud.hideImmediately();

		CharacterDefaults d = defaults.get(environmentClass);
		if (d != null) {
			if (d.size != null)
				setSize(d.size);

			if (d.position != null)
				setPosition(d.position);
		}
	}

	public void setDefaults(Class<? extends StoryEnvironment> environmentClass,
		Point position, Point size) {

		// A later call for the same class replaces the earlier entry.
		defaults.put(environmentClass, new CharacterDefaults(position, size));
	}

	protected void setOriginalSize(float width, float height) {
		originalWidth = width;
		originalHeight = height;
	}

	@Override
	public void setPosition(Point position) {
		// The point's x is the character's horizontal centre; for example, x 300 with width 100
		// puts the left edge at 250.
		setPosition(position.x - getWidth() / 2, position.y);
	}

	public void setWalkSoundsEnabled(boolean enabled) {
		playWalkSounds = enabled;
	}

	@Override
	protected void sizeChanged() {
		super.sizeChanged();
		scale = getHeight() / originalHeight;
		// The bubble and cloud heights are 15% of the parent's height, so the character needs a
		// parent, as given by addToEnvironment, before it is sized.
		speechBubble.setSizeX(-1, getParent().getHeight() * .15f);
		thinkCloud.setSizeX(-1, getParent().getHeight() * .15f);
	}

	public void stopAnimation() {
		// Mixes out to the empty animation over .2s instead of cutting off.
		animationState.setEmptyAnimation(0, .2f);
	}

	public void talk(String text, float duration) {
		speechBubble.show(text, duration);
	}

	public void think(String text, float duration) {
		thinkCloud.show(text, duration);
	}

	/**
	 * Keeps the bubble and cloud drawn above the character after it moves to the front.
	 */
	@Override public void toFront() {
		super.toFront();
		speechBubble.toFront();
		thinkCloud.toFront();
	}

	@Override
	public String toString() {
		return name;
	}
}
