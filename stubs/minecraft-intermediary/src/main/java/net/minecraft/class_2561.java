// Stand-in for the game's chat Component (intermediary names): a text with a colour and appended
// parts.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2561 {
	private final String text;
	private final List<class_2561> siblings = new ArrayList<>();
	private class_124 style;

	private class_2561(String text) {
		this.text = text;
	}

	public static class_2561 method_43470(String text) {
		return new class_2561(text);
	}

	public class_2561 method_27692(class_124 style) {
		this.style = style;
		return this;
	}

	public class_2561 method_10852(class_2561 sibling) {
		siblings.add(sibling);
		return this;
	}

	public class_124 getStyle() {
		return style;
	}

	public List<class_2561> getSiblings() {
		return siblings;
	}

	/** The plain text of this part and all appended parts. */
	public String getString() {
		StringBuilder builder = new StringBuilder(text);
		siblings.forEach(sibling -> builder.append(sibling.getString()));
		return builder.toString();
	}
}
