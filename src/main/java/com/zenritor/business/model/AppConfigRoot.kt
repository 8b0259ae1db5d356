/*
 * Data class holding a single AppConfig in its marathi property.
 */
package com.zenritor.business.model

data class AppConfigRoot(val marathi: AppConfig)
