// Stand-in for the game's ItemCost (intermediary names): what a trade costs.
package net.minecraft;

public class class_9306 {
}
