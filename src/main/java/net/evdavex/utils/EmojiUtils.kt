package net.evdavex.utils

import com.vdurmont.emoji.EmojiParser

object EmojiUtils {

    /**
     * The text with every emoji taken out, for example "Ali 😀" gives "Ali ".
     */
    fun removeEmoji(text: String): String {
        return EmojiParser.removeAllEmojis(text)
    }
}
