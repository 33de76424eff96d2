// Stand-in for the game's chat Component: a text with a colour and appended parts.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public class Component {
	private final String text;
	private final List<Component> siblings = new ArrayList<>();
	private ChatFormatting style;

	private Component(String text) {
		this.text = text;
	}

	public static Component literal(String text) {
		return new Component(text);
	}

	public Component withStyle(ChatFormatting style) {
		this.style = style;
		return this;
	}

	public Component append(Component sibling) {
		siblings.add(sibling);
		return this;
	}

	public ChatFormatting getStyle() {
		return style;
	}

	public List<Component> getSiblings() {
		return siblings;
	}

	/** The plain text of this part and all appended parts. */
	public String getString() {
		StringBuilder builder = new StringBuilder(text);
		siblings.forEach(sibling -> builder.append(sibling.getString()));
		return builder.toString();
	}
}
