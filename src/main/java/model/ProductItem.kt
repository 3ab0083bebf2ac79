package model

/** A product of the plan list, known by its id. */
class ProductItem(val productId: String)
