package com.example.ui.theme

import androidx.compose.material3.Typography

/** Material's default type scale; the screens set their own sizes on each text. */
val Typography = Typography()
