/*
 * Exception with no message or cause; callers tell it apart by type alone.
 */
package be.meltemex.start2run.exceptions

class NotFoundException : Exception()
