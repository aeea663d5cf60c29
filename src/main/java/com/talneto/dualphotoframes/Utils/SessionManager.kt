/*
 * Declares SessionManager, a class with no members or behaviour.
 */
package com.talneto.dualphotoframes.Utils

class SessionManager
