package model

data class ItemState(val index: Int, val selected: Boolean)
