package com.taltaza.taltaza.model.event_model

/**
 * Posted after login, registration or logout so the home tab reloads. Declares no members.
 */
class LoginChangeHomeModel
