/*
 * Marker interface for chat list entries; it declares no members.
 */
package be.meltemex.start2run.ui.chat.model

interface ChatListItem
