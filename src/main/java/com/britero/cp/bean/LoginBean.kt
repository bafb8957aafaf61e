/*
 * Answer of a login.
 */
package com.britero.cp.bean

class LoginBean
