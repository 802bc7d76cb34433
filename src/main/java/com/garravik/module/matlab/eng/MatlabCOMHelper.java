/*
 * Package-private class with no members.
 */
package com.garravik.module.matlab.eng;

class MatlabCOMHelper {
}
