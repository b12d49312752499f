/*
 * Stand-in for the Fragmentation library's DefaultHorizontalAnimator (me.yokeyword:fragmentation).
 */
package me.yokeyword.fragmentation.anim;

public class DefaultHorizontalAnimator extends FragmentAnimator {
}
