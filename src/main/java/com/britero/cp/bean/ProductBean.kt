/*
 * A product on sale.
 */
package com.britero.cp.bean

class ProductBean
