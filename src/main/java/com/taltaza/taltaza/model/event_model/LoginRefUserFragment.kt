package com.taltaza.taltaza.model.event_model

/**
 * Posted after login or registration so the user-dependent fragments refresh. Declares no
 * members.
 */
class LoginRefUserFragment
