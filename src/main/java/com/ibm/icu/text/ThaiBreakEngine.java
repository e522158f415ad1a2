package com.ibm.icu.text;

import java.io.IOException;
import java.text.CharacterIterator;

/**
 * Dictionary break engine for Thai text. All instances compare equal, and hashCode matches that.
 */
class ThaiBreakEngine extends o_2 {
  private static h1_2 thaiSaSet = new h1_2();
  private static h1_2 thaiSaMarkSet = new h1_2();
  private static h1_2 vowelSet;
  private static h1_2 consonantSet = new h1_2();
  private static h1_2 specialSet = new h1_2();
  private q_2 dictionary;

  static {
    // Only Thai characters with line-break class SA go into the engine's handled set.
    thaiSaSet.T("[[:Thai:]&[:LineBreak=SA:]]");
    thaiSaSet.i0();
    thaiSaMarkSet.T("[[:Thai:]&[:LineBreak=SA:]&[:M:]]");
    thaiSaMarkSet.r(32);
    vowelSet = new h1_2(thaiSaSet);
    vowelSet.N0(3633);

    vowelSet.P0(3648, 3652);
    consonantSet.t(3585, 3630);

    consonantSet.t(3648, 3652);
    specialSet.r(3631);
    specialSet.r(3654);
    thaiSaMarkSet.i0();
    vowelSet.i0();
    consonantSet.i0();
    specialSet.i0();
    thaiSaSet.D0();
    thaiSaMarkSet.D0();
    vowelSet.D0();
    consonantSet.D0();
    specialSet.D0();
  }

  public ThaiBreakEngine() throws IOException {
    super(1, 2);
    d(thaiSaSet);
    this.dictionary = p_2.a("Thai");
  }

  /**
   * Break types other than 1 and 2 always return false.
   */
  public boolean a(int cp, int breakType) {
    boolean result = false;
    if ((breakType == 1) || (breakType == 2)) {
      int scriptValue = fa.b_2.i(cp, 4106);
      result = scriptValue == 38;
    }
    return result;
  }

  public int c(CharacterIterator text, int startPos, int endPos, o_2.a_2 foundBreaks) {
    // Ranges shorter than four characters get no dictionary pass and report zero words.
    if (endPos - startPos < 4) {
      return 0;
    }
    // Three slots rotate by word count, so during lookahead the current word and the next two can
    // be held at once.
    o_2.b_2[] candidates = new o_2.b_2[3];

    for (int i = 0; i < 3; ++i) {
      candidates[i] = new o_2.b_2();
    }

    text.setIndex(startPos);
    int wordsFound = 0;
    while (text.getIndex() < endPos) {
      int start = text.getIndex();
      int currRotation = wordsFound % 3;
      int candidateSt = candidates[currRotation].c(text, this.dictionary, endPos);
      int cuWords;
      // One candidate is taken directly. A result of zero or less means no dictionary word starts
      // here.
      if (candidateSt == 1) {
        cuWords = candidates[currRotation].a(text);
        ++wordsFound;
      } else if (candidateSt <= 1) {
        cuWords = 0;
      } else {
        // Several candidates: keep the first one that is followed by a word and then a second
        // word.
        if (text.getIndex() < endPos) {
          // look ahead up to two words to choose among several candidates
          lookahead:
          do {
            int nextRotation = (wordsFound + 1) % 3;
            if (candidates[nextRotation].c(text, this.dictionary, endPos) > 0) {
              candidates[currRotation].e();
              if (text.getIndex() >= endPos) {
                break;
              }
              do {
                if (candidates[(wordsFound + 2) % 3].c(text, this.dictionary, endPos) > 0) {
                  candidates[currRotation].e();
                  break lookahead;
                }
              } while(candidates[nextRotation].b(text));
            }
          } while(candidates[currRotation].b(text));
        }

        cuWords = candidates[currRotation].a(text);
        ++wordsFound;
      }

      // short or missing word: scan forward for a plausible word boundary
      if (text.getIndex() < endPos && cuWords < 3) {
        int next = wordsFound % 3;
        if (candidates[next].c(text, this.dictionary, endPos) <= 0
            && (cuWords == 0 || candidates[next].d() < 3)) {
          // ll counts the characters left after the accepted part. The scan stops when it reaches
          // zero, so it never passes endPos.
          int ll = endPos - (start + cuWords);
          char pc = text.current();

          int dictionaryCh = 0;
          while (true) {
            text.next();
            char ch = text.current();
            ++dictionaryCh;
            if (--ll <= 0) {
              break;
            }
            // A break is tried only where a vowel-set character is followed by a consonant-set
            // character. It is kept only if a dictionary word starts there, and the index is
            // restored either way.
            if (vowelSet.v0(pc) && consonantSet.v0(ch)) {
              int candidateSt2 = candidates[(wordsFound + 1) % 3].c(text, this.dictionary, endPos);
              text.setIndex(start + cuWords + dictionaryCh);
              if (candidateSt2 > 0) {
                break;
              }
            }
            pc = ch;
          }

          // An unmatched run with no dictionary word before it counts as a word of its own.
          if (cuWords <= 0) {
            ++wordsFound;
          }

          cuWords += dictionaryCh;
        } else {
          // No scan is needed, so return to the end of the accepted word.
          text.setIndex(start + cuWords);
        }
      }

      // swallow trailing combining marks
      while (true) {
        int index = text.getIndex();
        if (index >= endPos || !thaiSaMarkSet.v0(text.current())) {
          break;
        }

        text.next();
        cuWords += text.getIndex() - index;
      }

      // A special character after a word is absorbed into it, unless the preceding character is a
      // special one too.
      if (text.getIndex() < endPos && cuWords > 0) {
        if (candidates[wordsFound % 3].c(text, this.dictionary, endPos) <= 0) {
          char ch = text.current();
          if (specialSet.v0(ch)) {
            if(ch == 'ฯ') {
              if (specialSet.v0(text.previous())) {
                text.next();
              }
              else {
                text.next();
                text.next();
                cuWords++;
                ch = text.current();
              }
            }

            if (ch == 'ๆ') {
              if (text.previous() == 'ๆ'){
                text.next();
              }
              else {
                text.next();
                text.next();
                cuWords++;
              }
            }
          }
          else {
            text.setIndex(start + cuWords);
          }
        } else {
          text.setIndex(start + cuWords);
        }
      }

      if (cuWords > 0) {
        foundBreaks.i(Integer.valueOf(start+cuWords));
      }
    }

    // Breaks at or past endPos are not reported, and the word count drops by one to match the
    // removed entry.
    if (foundBreaks.e() >= endPos) {
      foundBreaks.h();
      --wordsFound;
    }

    return wordsFound;
  }

  public boolean equals(Object obj) {
    return obj instanceof ThaiBreakEngine;
  }

  public int hashCode() {
    return ThaiBreakEngine.class.hashCode();
  }

}
