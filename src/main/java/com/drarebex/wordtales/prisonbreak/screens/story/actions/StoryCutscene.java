/*
 * Builds and runs a scripted cutscene as a chain of scene2d actions. A nested parser turns each
 * script line into an action, using the environment to resolve character, object and position
 * names. Placeholders written as <name> are recorded per line and wrapped in a VariableAction, so
 * values can be filled in later from the cutscene's replacement map. The parser links
 * CutsceneAction steps through addAction, with plain actions attached to the latest step. update
 * then advances the base action each frame until it reports completion, restarting it when looping
 * is on.
 */
package com.drarebex.wordtales.prisonbreak.screens.story.actions;

import static com.drarebex.wordtales.prisonbreak.screens.story.actions.StoryActions.*;

import com.jalbevio.commons.AppConfig;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.drarebex.wordtales.prisonbreak.scene.Transitioner;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEntity;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryEnvironment;
import com.drarebex.wordtales.prisonbreak.screens.story.StoryObject;
import com.drarebex.wordtales.prisonbreak.screens.story.characters.StoryCharacter;
import com.drarebex.wordtales.prisonbreak.status.Achievement;
import com.drarebex.wordtales.prisonbreak.status.StoryItem;
import com.drarebex.wordtales.prisonbreak.status.StoryItemCharacter;
import com.drarebex.wordtales.prisonbreak.util.Point;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public final class StoryCutscene {

	/**
	 * One parser instance serves every fromScript call; its per-parse fields are set at the start
	 * of parseScript and cleared at the end.
	 */
	private static final ScriptParser SCRIPT_PARSER = new ScriptParser();

	/**
	 * Last CutsceneAction appended by addAction. Later non-CutsceneAction actions are attached to
	 * it, and the next CutsceneAction is linked after it.
	 */
	private CutsceneAction deepestCutsceneAction;

	private boolean loop;
	private String name;
	/**
	 * Non-null only while playing; isRunning and update depend on this.
	 */
	private CutsceneAction runningAction;
	/**
	 * Root of the action chain; start, stop and looping all restart this one action.
	 */
	private final CutsceneAction baseAction;
	private final ObjectMap<String, Object> variableReplacements = new ObjectMap<String, Object>();

	public StoryCutscene() {
		baseAction = action(CutsceneAction.class);
	}

	/**
	 * @param cutsceneScript the script text, one command per line
	 * @param environment    the environment used as a base for name/location information
	 */
	public static StoryCutscene fromScript(String cutsceneName, String cutsceneScript, StoryEnvironment environment) {
		// Parsing errors surface here as IllegalArgumentException with a "Cutscene error:" prefix.
		StoryCutscene cutscene = SCRIPT_PARSER.parseScript(cutsceneScript, environment);
		cutscene.name = cutsceneName;
		return cutscene;
	}

	/**
	 * A CutsceneAction becomes the new tail of the chain; any other action runs inside the current
	 * tail, or inside baseAction if no tail exists yet.
	 */
	public void addAction(Action action) {
		if (action instanceof CutsceneAction) {
			// Set the carry-over delays from the previous action, and set the new previous as the
			// given action
			CutsceneAction newDeepest = (CutsceneAction) action;
			// The new action's delay is moved to its predecessor and then zeroed on the new
			// action. For example, appending B with delay 2 after A sets A's delay to 2 and B's
			// delay to 0.
			float delay = newDeepest.getDelay();
			if (deepestCutsceneAction != null) {
				deepestCutsceneAction.setAfterAction(newDeepest);
				deepestCutsceneAction.setDelay(delay);
			} else {
				baseAction.setAfterAction(newDeepest);
				baseAction.setDelay(delay);
			}
			deepestCutsceneAction = newDeepest;
			newDeepest.setDelay(0);
		} else {
			if (deepestCutsceneAction != null) {
				deepestCutsceneAction.addAction(action);
			} else {
				baseAction.addAction(action);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends Action> T findFirstAction(Class<T> clazz) {
		// Searches depth-first from the base action and returns null if nothing matches.
		return findFirstActionIn(baseAction.getActions(), clazz);
	}

	@SuppressWarnings("unchecked")
	private <T extends Action> T findFirstActionIn(Array<Action> actions, Class<T> clazz) {
		for (Action i : actions) {
			// Matching compares exact classes, so a subclass of clazz is not returned. Only
			// CutsceneAction and ParallelAction children are searched, not SequenceAction
			// children.
			if (i.getClass() == clazz)
				return (T) i;
			else if (i instanceof CutsceneAction) {
				T a = findFirstActionIn(((CutsceneAction) i).getActions(), clazz);
				if (a != null)
					return a;
			} else if (i instanceof ParallelAction) {
				T a = findFirstActionIn(((ParallelAction) i).getActions(), clazz);
				if (a != null)
					return a;
			}
		}
		return null;
	}

	public String getName() {
		return name;
	}

	/**
	 * VariableActions created by the parser read their replacement values by script variable name
	 * through this map.
	 */
	public Object getVariableReplacement(String name) {
		return variableReplacements.get(name);
	}

	public boolean isRunning() {
		return runningAction != null;
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
	}

	public void setVariableReplacement(String name, Object replacement) {
		variableReplacements.put(name, replacement);
	}

	/**
	 * Clears loop, so setLoop(true) takes effect only if called after start.
	 */
	public void start() {
		loop = false;
		baseAction.restart();
		runningAction = baseAction;
	}

	/**
	 * Restarts the base action so that a later start begins from the first step.
	 */
	public void stop() {
		loop = false;
		baseAction.restart();
		runningAction = null;
	}

	public void update(float delta) {
		// act returns true once the whole chain has finished. Only then does the cutscene either
		// replay or stop.
		if (runningAction != null && runningAction.act(delta)) {
			if (loop) {
				baseAction.restart();
				runningAction = baseAction;
			} else
				runningAction = null;
		}
	}

	private static class ScriptParser {
		private StoryCutscene cutscene;
		private boolean endActionAdded;
		private StoryEnvironment environment;
		/**
		 * Maps each script variable name from the current line to the parameter role it fills,
		 * such as "position" or "duration". It is cleared at the start of every parseCommand.
		 */
		private final ObjectMap<String, String> variables = new ObjectMap<String, String>();

		// Regular expressions
		private final Pattern coordinatePattern = Pattern.compile("\\((.*),(.*)\\)");
		/**
		 * A token such as "< hero >" matches, and group 1 is "hero".
		 */
		private final Pattern variablePattern = Pattern.compile("<\\s*(\\w*)\\s*>");

		/**
		 * If the token is a <name> placeholder, records it under variableName and returns 0 as a
		 * placeholder value; otherwise returns defaultValue.
		 */
		private float findFloatVariable(String token, float defaultValue, String variableName) {
			Matcher m = variablePattern.matcher(token);
			if (m.find()) {
				variables.put(m.group(1), variableName);
				return 0;
			} else
				return defaultValue;
		}

		/**
		 * Same as findFloatVariable, but the placeholder value is null, so callers must handle
		 * null results.
		 */
		private <T> T findVariable(String token, T value, String variableName) {
			Matcher m = variablePattern.matcher(token);
			if (m.find()) {
				variables.put(m.group(1), variableName);
				return null;
			} else
				return value;
		}

		private float getFloat(String token) {
			return getFloat(token, 0f);
		}

		/**
		 * Resolves the token by reflection as a static field of Interpolation, such as "sine". An
		 * unknown name prints a stack trace and returns the default.
		 */
		private Interpolation getInterpolation(String token, Interpolation defaultInterpolation) {
			try {
				Field f = Interpolation.class.getDeclaredField(token);
				return (Interpolation) f.get(null);
			} catch (NoSuchFieldException | IllegalAccessException e) {
				e.printStackTrace();
				return defaultInterpolation;
			}

		}

		/**
		 * Script y counts from the top, while the environment's y counts from the bottom. With a
		 * height of 600, "(100,50)" becomes (100,550). An empty side parses as -1 before the flip.
		 */
		private Point getPosition(String token) {
			Matcher m = coordinatePattern.matcher(token);
			if (m.find()) {
				// Coordinate pair, load them but translate from an up north perspective to our down
				// south orc version
				try {
					String xStr = m.group(1).trim(), yStr = m.group(2).trim();
					int x = xStr.isEmpty() ? -1 : Integer.parseInt(xStr);
					int y = yStr.isEmpty() ? -1 : Integer.parseInt(yStr);
					y = (int) environment.getHeight() - y;
					return new Point(x, y);
				} catch (NumberFormatException e) {
					// Invalid coordinate, fall through to below
				}
			}
			// A token that is not a numeric pair is looked up as a named position in the
			// environment.
			return environment.getPosition(token);
		}

		/**
		 * Unlike getPosition, y is not flipped. An empty side stays -1, which sizeto treats as
		 * "derive from the other side".
		 */
		private Point getSize(String token) {
			Matcher m = coordinatePattern.matcher(token);
			if (m.find()) {
				// Coordinate pair, load them as they are
				try {
					String xStr = m.group(1).trim(), yStr = m.group(2).trim();
					int x = xStr.isEmpty() ? -1 : Integer.parseInt(xStr);
					int y = yStr.isEmpty() ? -1 : Integer.parseInt(yStr);
					return new Point(x, y);
				} catch (NumberFormatException e) {
					// Invalid coordinate, fall through to below
				}
			}
			return environment.getPosition(token);
		}

		private Action parseCameraCommand(String... tokens) {
			// tokens[1] is the sub-command and is matched case-insensitively. tokens[2] and later
			// are its arguments.
			String command = tokens[1].toLowerCase(Locale.ENGLISH);
			switch (command) {
			case "follow": {
				String character = tokens[2];
				// Characters are tried before objects when a name could refer to both.
				StoryEntity potential = environment.getCharacter(character);
				if (potential == null) {
					potential = environment.getObject(character);
					if (potential == null)
						throwSyntaxError("Unknown followed entity: " + character);
				}
				return cameraFollow(potential, tokens.length > 3 ? getFloat(tokens[3]) : 0);
			}
			case "position":
			case "moveto":
			case "scrollto": {
				// Target
				String targetStr = tokens[2];
				// y defaults to the vertical middle of the environment and is replaced only when a
				// named position matches.
				Point target = new Point(0, (int) environment.getHeight() / 2);

				// First, test the string as an integer before checking for positions
				try {
					// A plain integer sets only x, so "camera moveto 300" targets (300, height/2).
					target.x = Integer.parseInt(targetStr);
				} catch (NumberFormatException e) {
					// Falling through here means no integer, check positions
					Point pos = getPosition(targetStr);
					if (pos != null) {
						// Something found predefined in the environment
						target = pos;
					} else {
						// Check if a special position is defined
						int halfRes = Gdx.graphics.getWidth() / 2;
						switch (targetStr) {
						case "left":
							target.x = halfRes;
							break;
						case "center":
						case "middle":
							target.x = (int) environment.getWidth() / 2;
							break;
						case "right":
							target.x = (int) environment.getWidth() - halfRes;
							break;
						}
					}
				}


				// Time to move
				float speed = 0;
				if (tokens.length > 3) {
					String param = tokens[3];
					try {
						speed = Float.parseFloat(param);
					} catch (NumberFormatException e) {
						throwSyntaxError("Unknown camera parameter: " + param);
					}
				}
				Interpolation inter = Interpolation.sine;
				float targetZoom = 1f;
				// With six or more tokens, tokens[4] is read as the zoom and tokens[5] as the
				// interpolation name.
				if (tokens.length > 5) {
					targetZoom = getFloat(tokens[4], targetZoom);
					inter = getInterpolation(tokens[5], inter);
				}
				// When tokens[4] is not a float, it is read as an interpolation name instead. So
				// "camera moveto 300 2 fade" keeps zoom 1 and uses fade.
				if (tokens.length > 4) {
					try {
						targetZoom = Float.parseFloat(tokens[4]);
					} catch (NumberFormatException ne) {
						inter = getInterpolation(tokens[4], Interpolation.sine);
					}
				}

				return moveCamera(target.x, target.y, targetZoom, speed, inter, environment);
			}
			}
			return null;
		}

		/**
		 * character is null when the command line starts with a <variable> target. The action then
		 * gets its target from the VariableAction wrapper.
		 */
		private Action parseCharacterCommand(StoryCharacter character, String... tokens) {
			String command = tokens[1].toLowerCase(Locale.ENGLISH);
			switch (command) {
			case "position":
			case "moveto": {
				Point point = findVariable(tokens[2], getPosition(tokens[2]), "position");
				float duration = tokens.length > 3 ? findFloatVariable(tokens[3], getFloat(tokens[3]), "duration") : 0;
				return wrapAction(moveTo(character, point, duration));
			}
			case "size":
			case "sizeto": {
				Point size = findVariable(tokens[2], getSize(tokens[2]), "size");
				float duration = tokens.length > 3 ? findFloatVariable(tokens[3], getFloat(tokens[3]), "duration") : 0;
				// A size placeholder yields null here, which becomes 0×0 until the variable is
				// filled.
				float sizeX = size != null ? size.x : 0, sizeY = size != null ? size.y : 0;
				if (character != null) {
					// -1 on one side is derived from the other side. For example, "(,120)" gives
					// width from getAutoWidth(120).
					if (sizeX == -1)
						sizeX = character.getAutoWidth(sizeY);
					else if (sizeY == -1)
						sizeY = character.getAutoHeight(sizeX);
				}
				return wrapAction(sizeTo(character, sizeX, sizeY, duration));
			}
			case "animate": {
				String animation = findVariable(tokens[2], tokens[2], "animation");
				AnimateAction.EndType endType = AnimateAction.EndType.Idle;
				float duration = 0f;
				// tokens[3] and tokens[4] may each be an end type or a duration, in either order;
				// the later token wins for the same kind.
				if (tokens.length > 3) {
					Object maybeEndType = parseEndType(tokens[3]);
					if (maybeEndType instanceof AnimateAction.EndType) {
						endType = (AnimateAction.EndType) maybeEndType;
					} else
						duration = (Float) maybeEndType;
				}
				if (tokens.length > 4) {
					Object maybeEndType = parseEndType(tokens[4]);
					if (maybeEndType instanceof AnimateAction.EndType) {
						endType = (AnimateAction.EndType) maybeEndType;
					} else
						duration = (Float) maybeEndType;
				}
				return wrapAction(animate(character, animation, duration, endType));
			}
			case "look": {
				String direction = findVariable(tokens[2], tokens[2], "direction");
				// Any value other than "right", compared ignoring case, makes the character look
				// left, including a placeholder.
				return wrapAction(lookDirection(character, direction != null && direction.equalsIgnoreCase("right")));
			}
			case "think": {
				return wrapAction(think(character, findVariable(tokens[2], tokens[2], "message")));
			}
			case "zindex":
			case "tofront":
			case "toback": {
				// tofront defaults to Integer.MAX_VALUE; zindex and toback default to 0. An
				// explicit index overrides both, and a non-numeric index becomes 0.
				int index = command.equals("tofront") ? Integer.MAX_VALUE : 0;
				if (tokens.length > 2)
					index = (int) findFloatVariable(tokens[2], getFloat(tokens[2]), "index");
				return wrapAction(zIndex(character, index));
			}
			case "visible":
				// Boolean.parseBoolean returns true only for "true" ignoring case; a placeholder's
				// null gives false.
				return wrapAction(visible(character, Boolean.parseBoolean(findVariable(tokens[2], tokens[2], "visible"))));
			case "talk":
				return wrapAction(talk(character, findVariable(tokens[2], tokens[2], "message")));
			case "walkto":
			case "runto": {
				Point target = findVariable(tokens[2], getPosition(tokens[2]), "position");
				AnimateAction.EndType endType = AnimateAction.EndType.Idle;
				float finishedDelay = 0f;
				if (tokens.length > 3) {
					Object maybeEndType = parseEndType(tokens[3]);
					if (maybeEndType instanceof AnimateAction.EndType)
						endType = (AnimateAction.EndType) maybeEndType;
					else
						finishedDelay = (Float) maybeEndType;
				}
				// The target is aligned to the character's bottom. The final flag is true for
				// runto and false for walkto.
				return wrapAction(
					walkTo(character, target != null ? target.x : 0, target != null ? target.y : 0, Align.bottom, endType, finishedDelay,
						!command.equals("walkto")));
			}
			}
			return null;
		}

		private Action parseCommand(String line) {
			// Splits on whitespace, so each argument, including talk and think messages, is a
			// single token.
			String[] tokens = line.split("\\s+|\\t+");

			String command = tokens[0];
			// Clears variables left over from the previous line before any findVariable call can
			// add to them.
			variables.clear();
			Matcher m = variablePattern.matcher(command);
			// A leading <name> makes the line target a variable. The rest is parsed as a character
			// command and then as an object command, with a null entity in both cases.
			if (m.find()) {
				String targetVariable = m.group(1);
				Action result = parseCharacterCommand(null, tokens);
				if (result == null) {
					result = parseObjectCommand(null, tokens);
					if (result == null)
						throwSyntaxError("Variable can only imitate entities: " + targetVariable);
				}
				// The placeholder target is registered under the "target" role, reusing the
				// wrapper if argument variables already produced one.
				if (result instanceof VariableAction) {
					((VariableAction) result).addVariable(targetVariable, "target");
					return result;
				} else {
					VariableAction varAction = action(VariableAction.class);
					varAction.setCutscene(cutscene);
					varAction.addVariable(targetVariable, "target");
					varAction.setAction(result);
					return varAction;
				}
			}

			// Built-in commands are checked before entity names, so a character or object named
			// like one of them cannot be addressed.
			switch (command) {
			case "wait":
				// wait and delay parse their argument with Float.parseFloat directly, so a
				// non-numeric value throws NumberFormatException, not a syntax error.
				return waitForPreviousActions(tokens.length > 1 ? Float.parseFloat(tokens[1]) : 0);
			case "start":
				return StoryActions.start();
			case "end":
				endActionAdded = true;
				return end();
			case "game":
				return parseGameCommand(tokens);
			case "camera":
				return parseCameraCommand(tokens);
			case "debug":
				return debug(tokens[1]);
			case "delay":
				return Actions.delay(Float.parseFloat(tokens[1]));
			}
			StoryCharacter character = environment.getCharacter(command);
			if (character != null) {
				return parseCharacterCommand(character, tokens);
			}
			StoryObject object = environment.getObject(command);
			if (object != null)
				return parseObjectCommand(object, tokens);
			// throwSyntaxError always throws; the return below only satisfies the compiler.
			throwSyntaxError("Unknown command '" + command + "' in \"" + line + "\"");
			return null;
		}

		/**
		 * Returns either an AnimateAction.EndType or a Float duration. "loop" maps to
		 * Float.MAX_VALUE, and any other non-numeric, non-placeholder token gives 0.
		 */
		private Object parseEndType(String token) {
			switch (token) {
			default:
				return findFloatVariable(token, getFloat(token), "duration");
			case "continue":
				return AnimateAction.EndType.Continue;
			case "idleTalk":
				return AnimateAction.EndType.IdleTalk;
			case "idle":
				return AnimateAction.EndType.Idle;
			case "stop":
				return AnimateAction.EndType.Stop;
			case "loop":
				return Float.MAX_VALUE;
			}
		}

		private Action parseGameCommand(String... tokens) {
			String command = tokens[1].toLowerCase(Locale.ENGLISH);
			switch (command) {
			case "progress":
			case "message": {
				boolean progress = command.equals("progress");
				String message = findVariable(tokens[2], tokens[2], progress ? "progress" : "message");
				// Messages default to 4 seconds at bottom-left.
				float duration = 4;
				if (tokens.length > 3)
					duration = findFloatVariable(tokens[3], getFloat(tokens[3]), "duration");
				int align = Align.bottomLeft;
				if (tokens.length > 4) {
					String alignName = findVariable(tokens[4], tokens[4], "align");
					if (alignName != null)
						try {
							// The alignment name is resolved as a static int field of Align, such
							// as "center". On failure it silently stays bottomLeft.
							Field field = Align.class.getDeclaredField(alignName);
							align = (int) field.get(null);
						} catch (IllegalAccessException | NoSuchFieldException ex) {}
				}
				return wrapAction(progress ? showProgress(message, duration, align) : showMessage(message, duration, align));
			}
			case "code":
			case "runcode":
			case "triggercode":
				return wrapAction(runCode(findVariable(tokens[2], tokens[2], "code")));
			case "gettool":
			case "getitem": {
				String itemName = findVariable(tokens[2], tokens[2], "item");
				// Enum valueOf throws IllegalArgumentException for an unknown item name; a
				// placeholder passes null instead.
				return wrapAction(getItem(itemName != null ? StoryItem.valueOf(itemName) : null));
			}
			case "achievement": {
				String achName = findVariable(tokens[2], tokens[2], "achievement");
				return wrapAction(unlockAchievement(achName != null ? Achievement.valueOf(achName) : null));
			}
			case "sound":
			case "playsound": {
				String soundName = findVariable(tokens[2], tokens[2], "sound");
				float volume = 1;
				if (tokens.length > 3)
					volume = findFloatVariable(tokens[3], getFloat(tokens[3]), "volume");
				return wrapAction(playSound(environment, soundName, volume));
			}
			case "readbooks":
				return readBooks();
			case "startcutscene": {
				// Counted like an explicit end, so parseScript appends no automatic end after a
				// hand-off to another cutscene.
				endActionAdded = true;
				// The environment class is derived from the token. For example, "cell" becomes
				// "PrisonCell" under the app package's ".screens.story.prison" package.
				String simpleClassName = "Prison" + StringUtils.capitalize(tokens[2]);
				String className = AppConfig.getInstance().getPackageName() + ".screens.story.prison." + simpleClassName;
				Class<?> envClass;
				try {
					envClass = Class.forName(className);
				} catch (ClassNotFoundException e) {
					throwSyntaxError("Environment not found: " + tokens[2]);
					envClass = null;
				}
				String cutsceneName = tokens[3];
				Transitioner.EffectType fadeType = null;
				if (tokens.length > 4) {
					String fadeName = findVariable(tokens[4], tokens[4], "fadeType");
					if (fadeName != null)
						fadeType = Transitioner.EffectType.valueOf(StringUtils.capitalize(fadeName));
				}
				return wrapAction(startCutscene((Class<? extends StoryEnvironment>) envClass, cutsceneName, fadeType));
			}
			case "trade": {
				String itemCharName = findVariable(tokens[2], tokens[2], "partner");
				return wrapAction(trade(itemCharName != null ? StoryItemCharacter.valueOf(itemCharName) : null));
			}
			}
			return null;
		}

		private Action parseObjectCommand(StoryObject object, String... tokens) {
			String command = tokens[1].toLowerCase(Locale.ENGLISH);
			switch (command) {
			case "position":
			case "moveto": {
				Point point = findVariable(tokens[2], getPosition(tokens[2]), "position");
				float duration = tokens.length > 3 ? findFloatVariable(tokens[3], getFloat(tokens[3]), "duration") : 0;
				return wrapAction(moveTo(object, point, duration));
			}
			case "zindex":
			case "tofront":
			case "toback": {
				int index = command.equals("tofront") ? Integer.MAX_VALUE : 0;
				if (tokens.length > 2)
					index = (int) findFloatVariable(tokens[2], getFloat(tokens[2]), "index");
				return wrapAction(zIndex(object, index));
			}
			case "visible":
				return wrapAction(visible(object, Boolean.parseBoolean(findVariable(tokens[2], tokens[2], "visible"))));
			}
			return null;
		}

		/**
		 * Returns false if any EndAction or StartCutsceneAction is found, recursing through
		 * CutsceneAction and SequenceAction children only.
		 */
		private boolean shouldAddEndAction(Action action) {
			if (action instanceof CutsceneAction) {
				for (Action a : ((CutsceneAction) action).getActions()) {
					if (!shouldAddEndAction(a))
						return false;
				}
			} else if (action instanceof SequenceAction) {
				for (Action a : ((SequenceAction) action).getActions()) {
					if (!shouldAddEndAction(a))
						return false;
				}
			} else if (action instanceof EndAction || action instanceof StartCutsceneAction)
				return false;

			return true;
		}

		private void throwSyntaxError(String message) throws IllegalArgumentException {
			throw new IllegalArgumentException(String.format("Cutscene error: %s", message));
		}

		private Action wrapAction(Action action) {
			// Only lines that used at least one <name> placeholder are wrapped; others return the
			// action unchanged.
			if (variables.size > 0) {
				VariableAction varAction = action(VariableAction.class);
				varAction.setCutscene(cutscene);
				varAction.setAction(action);
				varAction.setVariables(variables);
				return varAction;
			}
			return action;
		}

		public StoryCutscene parseScript(String script, StoryEnvironment environment) {
			cutscene = new StoryCutscene();
			this.environment = environment;
			endActionAdded = false;

			SequenceAction setupAction = null;

			// Lines are split on LF or CRLF and trimmed, and blank lines are ignored.
			for (String rawLine : script.split("\\r?\\n")) {
				String line = rawLine.trim(), command = line;
				if (command.isEmpty())
					continue; // Empty line, skip it

				// "<" opens a setup block, a SequenceAction on the environment. Each command until
				// ">" goes into it, and the whole block is then added to the cutscene as one
				// action.
				if (command.equals("<")) {
					setupAction = action(SequenceAction.class);
					setupAction.setActor(environment);
				} else if (command.equals(">")) {
					cutscene.addAction(setupAction);
					setupAction = null;
				} else {
					Action action = parseCommand(line);
					// Sub-command parsers return null for an unknown sub-command, which is
					// reported here.
					if (action == null)
						throwSyntaxError("Unknown command: " + line);
					if (setupAction != null)
						setupAction.addAction(action);
					else
						cutscene.addAction(action);
				}
			}
			// A script that ends inside a setup block adds the block as ">" would.
			if (setupAction != null)
				cutscene.addAction(setupAction);

			// Automatically append an 'end' tag if one hasn't been added by the user
			if (!endActionAdded) {
				// If the script ended inside a setup block, that block was already added above, so
				// the end action is placed inside it.
				if (setupAction != null && shouldAddEndAction(setupAction))
					setupAction.addAction(end());
				else if (shouldAddEndAction(cutscene.baseAction)) {
					// Otherwise a zero-second wait and then an end action are appended to the
					// chain, unless an end or cutscene hand-off already exists.
					cutscene.addAction(waitForPreviousActions(0f));
					cutscene.addAction(end());
				}
			}

			StoryCutscene result = cutscene;
			// Clears the shared parser's references so it holds no cutscene or environment between
			// parses.
			cutscene = null;
			this.environment = null;
			return result;
		}

		/**
		 * Returns defaultIfError for any non-numeric token, including "<name>" placeholders, which
		 * the find*Variable helpers then intercept.
		 */
		private float getFloat(String toParse, float defaultIfError) {
			try {
				return Float.parseFloat(toParse);
			} catch (NumberFormatException ne) {
				return defaultIfError;
			}
		}

	}
}
