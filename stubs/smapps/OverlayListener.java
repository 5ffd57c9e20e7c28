/*
 * Stand-in for the ad service's overlay (not this game's code): the game screen registers with the
 * overlay as this listener. The stand-in has no call back to make.
 */
package smapps;

public interface OverlayListener {
}
