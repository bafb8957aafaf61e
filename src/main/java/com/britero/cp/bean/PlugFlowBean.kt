/*
 * Token of a plug-flow session.
 */
package com.britero.cp.bean

class PlugFlowBean
