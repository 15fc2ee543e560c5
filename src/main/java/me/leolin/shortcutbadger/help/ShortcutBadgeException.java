/*
 * Checked exception that carries only a message and is marked deprecated.
 */
package me.leolin.shortcutbadger.help;

@Deprecated
public class ShortcutBadgeException extends Exception {
    public ShortcutBadgeException(String message) {
        super(message);
    }
}
