package com.syvitia.android.hub.ga.base.common.utils

/**
 * What ShellUtils.runCommands gives back: the shell's exit value (-1 when it could not run) and what it
 * wrote to its output and its error stream.
 */
data class CommandResult(val result: Int, val successMsg: String, val errorMsg: String)
