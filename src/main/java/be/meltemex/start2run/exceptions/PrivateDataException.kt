/*
 * Exception with no message or cause; its type alone signals the condition.
 */
package be.meltemex.start2run.exceptions

class PrivateDataException : Exception()
