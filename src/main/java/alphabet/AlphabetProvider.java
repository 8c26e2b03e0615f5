/*
 * Builds a fixed list of 29 HangulDTO entries for the letters of the Vietnamese alphabet. Each
 * entry holds a letter pair, its spoken name and a plain-ASCII key. In the key, a diacritic form
 * is written by repeating the base letter.
 */
package alphabet;

import com.learn.language.dto.HangulDTO;

import java.util.ArrayList;

public class AlphabetProvider {

    /**
     * The lang argument is never read, so every call returns the same 29 entries. Each call builds
     * a new list, so a caller can change its copy without affecting other callers.
     */
    public ArrayList<HangulDTO> getAlphabet(int lang) {
        ArrayList<HangulDTO> alphabets = new ArrayList<>();
        // The first constructor argument equals the entry's position in the list, so get(i) holds
        // the entry whose number is i.
        alphabets.add(new HangulDTO(0, "A a", "a", "a"));
        alphabets.add(new HangulDTO(1, "Ă ă", "á", "aa"));

        // The key repeats the base letter to tell variants apart: A is "a", Ă is "aa" and Â is
        // "aaa". O, Ô and Ơ follow the same pattern.
        alphabets.add(new HangulDTO(2, "Â â", "ớ", "aaa"));
        alphabets.add(new HangulDTO(3, "B b", "bê, bờ", "b"));
        alphabets.add(new HangulDTO(4, "C c", "xê, cờ", "c"));
        alphabets.add(new HangulDTO(5, "D d", "dê, dờ", "d"));
        alphabets.add(new HangulDTO(6, "Đ đ", "đê, đờ", "dd"));
        alphabets.add(new HangulDTO(7, "E e", "e", "e"));
        alphabets.add(new HangulDTO(8, "Ê ê", "ê", "ee"));
        alphabets.add(new HangulDTO(9, "G g", "giê, gờ", "g"));
        alphabets.add(new HangulDTO(10, "H h", "hát, hờ", "h"));
        alphabets.add(new HangulDTO(11, "I i", "i (ngắn)", "i"));
        alphabets.add(new HangulDTO(12, "K k", "ca", "k"));
        alphabets.add(new HangulDTO(13, "L l", "e lờ, lờ", "l"));
        alphabets.add(new HangulDTO(14, "M m", "em mờ, mờ", "m"));
        alphabets.add(new HangulDTO(15, "N n", "en nờ, nờ", "n"));
        alphabets.add(new HangulDTO(16, "O o", "o", "o"));
        alphabets.add(new HangulDTO(17, "Ô ô", "ô", "oo"));
        alphabets.add(new HangulDTO(18, "Ơ ơ", "ơ", "ooo"));

        alphabets.add(new HangulDTO(19, "P p", "pê, pờ", "p"));
        alphabets.add(new HangulDTO(20, "Q q", "cu, quy, quờ", "q"));
        alphabets.add(new HangulDTO(21, "R r", "e rờ, rờ", "r"));
        alphabets.add(new HangulDTO(22, "S s", "ét xì, sờ(nặng)", "s"));
        alphabets.add(new HangulDTO(23, "T t", "tê, tờ", "t"));
        alphabets.add(new HangulDTO(24, "U u", "u", "u"));
        alphabets.add(new HangulDTO(25, "Ư ư", "ư", "uu"));

        alphabets.add(new HangulDTO(26, "V v", "vê, vờ", "v"));
        alphabets.add(new HangulDTO(27, "X x", "ích xì, xờ(nhẹ)", "x"));
        alphabets.add(new HangulDTO(28, "Y y", "i dài", "y"));
        return alphabets;
    }

}
