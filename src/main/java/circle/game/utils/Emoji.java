/*
 * Maps an emoticon name to its drawable by matching positions in two parallel arrays.
 */
package circle.game.utils;

import circle.game.bead16.R;

/**
 * The emoticons players send online. EMO and NAME line up by index; the name is what goes over
 * the network.
 */
public class Emoji {
    public static final Integer[] EMO = {R.drawable.emo_smile, R.drawable.emo_laugh, R.drawable.emo_wink,
            R.drawable.emo_sad, R.drawable.emo_angry, R.drawable.emo_love};
    public static final String[] NAME = {"smile", "laugh", "wink", "sad", "angry", "love"};

    /**
     * The drawable of an emoticon name; an unknown name shows the first one.
     */
    public static int getEmoticonID(String name) {
        // The match is exact and case-sensitive, so a null name or "Wink" falls back to EMO[0].
        for (int i = 0; i < NAME.length; i++)
            if (NAME[i].equals(name))
                return EMO[i];
        return EMO[0];
    }
}
