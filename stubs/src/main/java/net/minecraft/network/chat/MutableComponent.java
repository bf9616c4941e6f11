// Stand-in for Minecraft's MutableComponent: literal or translated text with a style.
package net.minecraft.network.chat;

import java.util.Arrays;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** Colours are only shown by a client, so the text stays as it is here. */
    public MutableComponent m_130940_(ChatFormatting format) {
        return this;
    }

    public MutableComponent withStyle(ChatFormatting format) { return m_130940_(format); }

    public String getKey() { return key; }

    @Override
    public String getString() {
        if (key == null) return text;
        Object[] shown = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray();
        return Language.getInstance().format(key, shown);
    }

    @Override
    public String toString() { return getString(); }
}
