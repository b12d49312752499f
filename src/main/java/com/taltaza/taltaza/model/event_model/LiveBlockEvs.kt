package com.taltaza.taltaza.model.event_model

/**
 * The live stream was blocked by the server. content is the notice to show; null or empty means
 * the default notice.
 */
class LiveBlockEvs(val content: String?)
