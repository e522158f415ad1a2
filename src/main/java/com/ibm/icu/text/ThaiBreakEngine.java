/*
 * Splits runs of Thai text into dictionary words, for both word and line breaking. A static block
 * builds frozen character sets. These record which characters the engine covers, which marks
 * attach to the word before them, where words may end or begin, and which characters get special
 * handling. The constructor registers the covered set and loads the Thai dictionary.
 * divideUpDictionaryRange walks a range using three rotating PossibleWord slots. It picks each
 * word by looking ahead up to two words, then extends short words over unmatched text, trailing
 * marks and the special characters. It pushes each word end onto foundBreaks.
 */
package com.ibm.icu.text;

import java.io.IOException;
import java.text.CharacterIterator;

import com.ibm.icu.lang.UCharacter;
import com.ibm.icu.lang.UProperty;
import com.ibm.icu.lang.UScript;

class ThaiBreakEngine extends DictionaryBreakEngine {
  /**
   * Thai characters with line-break class SA; this is the set passed to setCharacters.
   */
  private static UnicodeSet thaiSaSet = new UnicodeSet();
  /**
   * The SA marks plus code point 32; the mark loop absorbs these into the preceding word.
   */
  private static UnicodeSet thaiSaMarkSet = new UnicodeSet();
  /**
   * SA characters allowed before a break in the unmatched-text scan; the code points removed below
   * are excluded.
   */
  private static UnicodeSet endWordSet;
  /**
   * Characters allowed after a break in the unmatched-text scan.
   */
  private static UnicodeSet beginWordSet = new UnicodeSet();
  /**
   * Holds the two characters that may be appended to a word when no dictionary word follows it.
   */
  private static UnicodeSet specialSet = new UnicodeSet();
  private DictionaryMatcher dictionary;

  static {
    thaiSaSet.applyPattern("[[:Thai:]&[:LineBreak=SA:]]");
    thaiSaSet.compact();
    thaiSaMarkSet.applyPattern("[[:Thai:]&[:LineBreak=SA:]&[:M:]]");
    thaiSaMarkSet.add(32);
    endWordSet = new UnicodeSet(thaiSaSet);
    endWordSet.remove(3633);

    endWordSet.remove(3648, 3652);
    beginWordSet.add(3585, 3630);

    beginWordSet.add(3648, 3652);
    specialSet.add(3631);
    specialSet.add(3654);
    thaiSaMarkSet.compact();
    endWordSet.compact();
    beginWordSet.compact();
    specialSet.compact();
    // Freezing makes the shared static sets read-only once they are built.
    thaiSaSet.freeze();
    thaiSaMarkSet.freeze();
    endWordSet.freeze();
    beginWordSet.freeze();
    specialSet.freeze();
  }

  public ThaiBreakEngine() throws IOException {
    super(BreakIterator.KIND_WORD, BreakIterator.KIND_LINE);
    setCharacters(thaiSaSet);
    this.dictionary = DictionaryData.loadDictionaryFor("Thai");
  }

  /**
   * Break types other than word and line always return false.
   */
  public boolean handles(int cp, int breakType) {
    boolean result = false;
    if ((breakType == BreakIterator.KIND_WORD) || (breakType == BreakIterator.KIND_LINE)) {
      int scriptValue = UCharacter.getIntPropertyValue(cp, UProperty.SCRIPT);
      result = scriptValue == UScript.THAI;
    }
    return result;
  }

  public int divideUpDictionaryRange(CharacterIterator text, int startPos, int endPos, DictionaryBreakEngine.DequeI foundBreaks) {
    // Ranges shorter than four characters are left undivided, and the method reports zero words
    // for them.
    if (endPos - startPos < 4) {
      return 0;
    }
    // The slot in use is chosen by wordsFound % 3, so the current word and the two lookahead words
    // each keep their own candidate state.
    DictionaryBreakEngine.PossibleWord[] candidates = new DictionaryBreakEngine.PossibleWord[3];

    for (int i = 0; i < 3; ++i) {
      candidates[i] = new DictionaryBreakEngine.PossibleWord();
    }

    text.setIndex(startPos);
    int wordsFound = 0;
    while (text.getIndex() < endPos) {
      int start = text.getIndex();
      int currRotation = wordsFound % 3;
      int candidateSt = candidates[currRotation].candidates(text, this.dictionary, endPos);
      int wordLength;
      // A single candidate is accepted without any lookahead, while zero candidates give a word
      // length of 0.
      if (candidateSt == 1) {
        wordLength = candidates[currRotation].acceptMarked(text);
        ++wordsFound;
      } else if (candidateSt <= 1) {
        wordLength = 0;
      } else {
        // Tries the current word's candidates one by one. A candidate is marked as soon as a
        // second word follows it, and the search stops at the first candidate that also has a
        // third word after it, or when the second word reaches endPos.
        if (text.getIndex() < endPos) {
          // look ahead up to two words to choose among several candidates
          lookahead:
          do {
            int nextRotation = (wordsFound + 1) % 3;
            if (candidates[nextRotation].candidates(text, this.dictionary, endPos) > 0) {
              candidates[currRotation].markCurrent();
              if (text.getIndex() >= endPos) {
                break;
              }
              do {
                if (candidates[(wordsFound + 2) % 3].candidates(text, this.dictionary, endPos) > 0) {
                  candidates[currRotation].markCurrent();
                  break lookahead;
                }
              } while(candidates[nextRotation].backUp(text));
            }
          } while(candidates[currRotation].backUp(text));
        }

        wordLength = candidates[currRotation].acceptMarked(text);
        ++wordsFound;
      }

      // short or missing word: scan forward for a plausible word boundary
      if (text.getIndex() < endPos && wordLength < 3) {
        // The scan runs only when no dictionary word starts at the current index, and, after a
        // short accepted word, only when the longest prefix found there is under three characters.
        // Otherwise the index goes back to the end of the accepted word.
        int next = wordsFound % 3;
        if (candidates[next].candidates(text, this.dictionary, endPos) <= 0
            && (wordLength == 0 || candidates[next].longestPrefix() < 3)) {
          // remaining counts the characters left after the accepted part. The scan stops when it
          // reaches zero, so it never passes endPos.
          int remaining = endPos - (start + wordLength);
          // pc trails ch by one character, so each step tests the pair that straddles a possible
          // break.
          char pc = text.current();

          int skippedChars = 0;
          while (true) {
            text.next();
            char ch = text.current();
            ++skippedChars;
            if (--remaining <= 0) {
              break;
            }
            // A break is tried only where a character that may end a word is followed by one that
            // may begin a word. It is kept only if a dictionary word starts there, and the index is
            // restored either way.
            if (endWordSet.contains(pc) && beginWordSet.contains(ch)) {
              int candidateSt2 = candidates[(wordsFound + 1) % 3].candidates(text, this.dictionary, endPos);
              text.setIndex(start + wordLength + skippedChars);
              if (candidateSt2 > 0) {
                break;
              }
            }
            pc = ch;
          }

          // A run of unmatched text counts as a word of its own, but extending an accepted short
          // word does not change the count.
          if (wordLength <= 0) {
            ++wordsFound;
          }

          wordLength += skippedChars;
        } else {
          text.setIndex(start + wordLength);
        }
      }

      // swallow trailing combining marks
      while (true) {
        int index = text.getIndex();
        // Absorbs consecutive mark characters into the current word, stopping at endPos.
        if (index >= endPos || !thaiSaMarkSet.contains(text.current())) {
          break;
        }

        text.next();
        wordLength += text.getIndex() - index;
      }

      if (text.getIndex() < endPos && wordLength > 0) {
        // The special characters are absorbed only when no dictionary word starts at the next
        // position.
        if (candidates[wordsFound % 3].candidates(text, this.dictionary, endPos) <= 0) {
          char ch = text.current();
          if (specialSet.contains(ch)) {
            // 'ฯ' joins the word unless the character before it is also special; in that case
            // next() only undoes previous(). Re-reading ch afterwards lets a following 'ๆ' be
            // checked as well.
            if(ch == 'ฯ') {
              if (specialSet.contains(text.previous())) {
                text.next();
              }
              else {
                text.next();
                text.next();
                wordLength++;
                ch = text.current();
              }
            }

            // 'ๆ' joins the word unless it is preceded by another 'ๆ'; the double next() undoes
            // previous() and then steps past it.
            if (ch == 'ๆ') {
              if (text.previous() == 'ๆ'){
                text.next();
              }
              else {
                text.next();
                text.next();
                wordLength++;
              }
            }
          }
          else {
            // Any other character ends the word exactly at start + wordLength.
            text.setIndex(start + wordLength);
          }
        } else {
          text.setIndex(start + wordLength);
        }
      }

      // Only words of positive length produce a break.
      if (wordLength > 0) {
        foundBreaks.push(start + wordLength);
      }
    }

    // A final break at or beyond endPos is removed and the count lowered, so only breaks inside
    // the range are reported.
    if (foundBreaks.peek() >= endPos) {
      foundBreaks.pop();
      --wordsFound;
    }

    return wordsFound;
  }

  /**
   * Every ThaiBreakEngine equals every other, and hashCode is the same for all of them to match.
   */
  public boolean equals(Object obj) {
    return obj instanceof ThaiBreakEngine;
  }

  public int hashCode() {
    return ThaiBreakEngine.class.hashCode();
  }

}
