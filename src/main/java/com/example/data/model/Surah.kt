package com.example.data.model

/** One Surah: name + ayah count. */
data class Surah(val name: String, val ayahCount: Int)
