/*
 * Declares ChatMessage as an empty class with no members.
 */
package com.taltaza.taltaza.model.event_model

class ChatMessage
