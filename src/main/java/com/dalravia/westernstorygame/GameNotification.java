/*
 * Subclasses DisplayNotification without adding or overriding anything.
 */
package com.dalravia.westernstorygame;

import gambit.DisplayNotification;

public class GameNotification extends DisplayNotification {
    
}
