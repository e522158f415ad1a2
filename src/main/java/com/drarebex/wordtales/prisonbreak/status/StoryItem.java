package com.drarebex.wordtales.prisonbreak.status;

import com.jalbevio.commons.storage.Coder;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.drarebex.wordtales.prisonbreak.RemoteConfig;
import com.drarebex.wordtales.prisonbreak.localization.L;

import java.util.Comparator;
import java.util.Locale;

import com.badlogic.gdx.math.MathUtils;

/**
 * Storytelling game items.
 */
public enum StoryItem {
    /**
     * readItems matches these names exactly with valueOf, so renaming a constant breaks items.dat
     * lines that use the old name.
     */
    spoon, file, screwdriver, crowbar, hammer, powerdrill, pickaxe, sledgehammer, shovel, jackhammer, drill, wine, cigarettes, letter, map, flashlight, pills, cake, key, picklock, bedDefault, bedComfort, bookshelf, carpet, curtain, lampDefault, lampChandelier, lampDisco, teddy, toiletDefault, toiletGold, tv;

    /**
     * Compares the stored base price, not the discounted value from getPrice().
     */
    public static final Comparator<StoryItem> PRICE_COMPARATOR = (i1, i2) -> MathUtils.ceil(i1.price - i2.price);

    /**
     * Reads items from the data file located at <i>internal/story/items.dat</i>
     */
    public static void readItems() {
        final FileHandle dataFile = Gdx.files.internal("story/items.dat");
        final String content = new Coder().decodeFile(dataFile);
        // Splits on both CRLF and LF line endings.
        final String[] data = content.split("\\r?\\n");

        for (int num = 0; num < data.length; num++) {
            // Trimming first stops leading whitespace from producing an empty first parameter in
            // the split below.
            String line = data[num].trim();

            final int comment = line.indexOf("//");
            if (comment >= 0) {
                line = line.substring(0, comment);
            }

            if (line.length() > 0) {
                // Whitespace, colons and commas all separate fields, so "spoon: 10, tool, 0, 1"
                // gives five parameters.
                final String[] params = line.split("[\\s:,]+");
                // ItemName: Price, Type, Owner, UnlockId
                if (params.length == 5) {
                    final String itemName = params[0];
                    final StoryItem item;

                    try {
                        item = StoryItem.valueOf(itemName);
                    } catch (final IllegalArgumentException e) {
                        throw new RuntimeException("Syntax error in items.dat line " + (num + 1)
                            + ": Unknown item name " + itemName);
                    }

                    try {
                        item.price = Integer.parseInt(params[1]);
                        // Set only after the price parses, so a bad price leaves strength unset as
                        // well.
                        item.strength = RemoteConfig.getInstance().getToolStrength(item);
                    } catch (final NumberFormatException e) {
                        throw new RuntimeException("Syntax error in items.dat line " + (num + 1)
                            + ": Parameter needs to be number");
                    }

                    final String typeName = params[2];

                    try {
                        item.type = StoryItemType.valueOf(typeName);
                    } catch (final IllegalArgumentException e) {
                        throw new RuntimeException("Syntax error in items.dat line " + (num + 1)
                            + ": Unknown item type " + typeName);
                    }

                    try {
                        // Only codes 0 to 3 are mapped; any other number leaves character
                        // unchanged.
                        switch (Integer.parseInt(params[3])) {
                        case 0:
                            item.character = StoryItemCharacter.player;
                            break;
                        case 1:
                            item.character = StoryItemCharacter.strong_prisoner;
                            break;
                        case 2:
                            item.character = StoryItemCharacter.fat_prisoner;
                            break;
                        case 3:
                            item.character = StoryItemCharacter.geek_prisoner;
                            break;
                        }
                    } catch (final NumberFormatException e) {
                        throw new RuntimeException("Syntax error in items.dat line " + (num + 1)
                            + ": Parameter needs to be number");
                    }

                    // Upper-cased so that string unlocks compare exactly in isUnlocked.
                    final String unlockName = params[4].toUpperCase(Locale.ENGLISH);

                    try {
                        // Numeric unlocks are stored as Integer; anything else is kept as the
                        // upper-cased string.
                        item.unlock = Integer.valueOf(unlockName);
                    } catch (final NumberFormatException e) {
                        item.unlock = unlockName;
                    }
                }
            }
        }
    }

    private StoryItemCharacter character;
    private int price;
    private StoryItemType type;
    private float strength;
    private Object unlock;

    /**
     * Gets specific type of item list sorted by price.
     * 
     * @param type Item type
     * @param character Owning character
     * @return Sorted list of all matching items
     */
    public static Array<StoryItem> getItemList(final StoryItemType type, final StoryItemCharacter character) {
        return getItemList(type, character, PRICE_COMPARATOR);
    }

    /**
     * Gets specific type of item list.
     * 
     * @param type Item type
     * @param character Owning character
     * @param comparator Comparator for sorting items, or <code>null</code> to
     * use default order (enum order)
     * @return Sorted list of all matching items
     */
    public static Array<StoryItem> getItemList(final StoryItemType type, final StoryItemCharacter character,
        final Comparator<StoryItem> comparator) {
        final Array<StoryItem> list = new Array<>();
        for (final StoryItem item : values()) {
            // Items missing from items.dat keep a null type and never match a non-null type.
            if (item.type == type) {
                // Without a character all items of the type are returned,
                // otherwise items of that character and the player
                if (character == null || item.character == character || item.character == StoryItemCharacter.player) {
                    list.add(item);
                }
            }
        }

        // A null comparator keeps enum declaration order.
        if (comparator != null) {
            list.sort(comparator);
        }

        return list;
    }

    /**
     * Gets item identifier for {@link L} usage.
     * 
     * @return Item identifier
     */
    public String getId() {
        // Only the first capital letter is split, so "bedDefault" becomes "bed_default".
        return name().replaceFirst("([A-Z])", "_$1").toLowerCase(Locale.ENGLISH);
    }

    /**
     * Gets item name.
     * 
     * @return Item name
     */
    public String getName() {
        return L.loc("item." + getId());
    }

    /**
     * Gets item price in credits.
     * 
     * @return Item price
     */
    public int getPrice() {
        if (Books.getInstance().hasTradingSkill()) {
            // Trading => Discount
            return (int) (price * 0.90f);
        }

        return price;
    }

    /**
     * Gets tool speed as a percentage relative to the drill.
     * 
     * @return Tool speed
     */
    public int getToolSpeed() {
        // Float division. A drill strength of 2.0 and an item strength of 1.0 give 100 / 2.0 * 1.0
        // = 50.
        return Math.round(100 / drill.getToolStrength() * strength);
    }

    /**
     * Gets tool strength relative to other tools.
     * 
     * @return Tool strength
     */
    public float getToolStrength() {
        return strength;
    }

    /**
     * Gets item type.
     * 
     * @return Item type
     */
    public StoryItemType getType() {
        return type;
    }

    /**
     * Checks whether this item is unlocked or not.
     * 
     * @param param Unlock parameter to check against, or <code>null</code>
     * @return <code>true</code> if this item is unlocked and can be purchased
     */
    protected boolean isUnlocked(final Object param) {
        if (param == null) {
            // With no parameter, only items whose numeric unlock is exactly 1 count as unlocked.
            return ((unlock instanceof Integer) && ((Integer) unlock).intValue() == 1);
        } else if (param instanceof Number) {
            // A numeric unlock must be strictly below the parameter; an unlock value of 5 needs at
            // least 6.
            return ((unlock instanceof Integer) && ((Integer) unlock).intValue() < (Integer) param);
        } else if (param instanceof String) {
            // String unlocks are stored upper-cased, so the parameter is upper-cased to match.
            return ((unlock instanceof String) && String.valueOf(unlock).equals(String.valueOf(param).toUpperCase(Locale.ENGLISH)));
        }

        return false;
    }
}
