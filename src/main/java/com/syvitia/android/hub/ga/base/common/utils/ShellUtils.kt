/*
 * Runs shell commands by starting one "sh" or "su" process and writing each command to its
 * standard input, followed by "exit". The exit code, and on request the joined stdout and stderr
 * text, come back as a CommandResult. Each runCommand overload wraps a single command in an array
 * and passes it to runCommands. The class is used only through its companion.
 */
package com.syvitia.android.hub.ga.base.common.utils

import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader

class ShellUtils {

    init {
        // Any construction fails, so the members are reached only through the companion.
        throw UnsupportedOperationException("u can't instantiate me...")
    }

    companion object Shell {
        /** new line  */
        private val LINE_SEPARATOR = System.getProperty("line.separator")

        const val DEFAULT_CODE = 0

        /**
         * execute shell command, default return result msg

         * @param command command
         * *
         * @return CommandResult
         */
        fun runCommand(command: String): CommandResult {
            // Runs without root and collects the output.
            return runCommands(arrayOf(command), false, true)
        }

        /**
         * execute shell command, default return result msg

         * @param command  command
         * *
         * @param isRooted whether need to run with root
         * *
         * @return CommandResult
         */
        fun runCommand(command: String, isRooted: Boolean): CommandResult {
            return runCommands(arrayOf(command), isRooted, true)
        }

        /**
         * execute shell command, default return result msg

         * @param command        command
         * *
         * @param isRooted       whether need to run with root
         * *
         * @param isNeedResultMsg whether need result msg
         * *
         * @return CommandResult
         */
        fun runCommand(command: String, isRooted: Boolean, isNeedResultMsg: Boolean): CommandResult {
            return runCommands(arrayOf(command), isRooted, isNeedResultMsg)
        }

        /**
         * JvmOverloads adds a Java overload that omits isNeedResultMsg, which then defaults to
         * true.
         */
        @JvmOverloads
        fun runCommands(commands: Array<String?>?, isRooted: Boolean, isNeedResultMsg: Boolean = true): CommandResult {
            // Null or empty input returns exit code -1 and empty strings without starting a
            // process.
            if (commands == null) {
                return CommandResult(-1, "", "")
            }
            if (commands.isEmpty())
                return CommandResult(-1, "", "")

            // Stays -1 unless waitFor returns, so any exception below reports -1.
            var result = -1
            var process: Process? = null
            var os: DataOutputStream? = null
            var successReader: BufferedReader? = null
            var errorReader: BufferedReader? = null
            var successBuilder: StringBuilder? = null
            var errorBuilder: StringBuilder? = null
            try {
                // Commands travel through stdin rather than as exec arguments, so one shell runs
                // them all in order.
                process = Runtime.getRuntime().exec(if (isRooted) "su" else "sh")
                os = DataOutputStream(process!!.getOutputStream())
                var lines = commands.size
                for (i in 0 until lines) {
                    // Null entries are skipped, and Kotlin's toByteArray encodes in UTF-8.
                    val command = commands[i] ?: continue
                    os.write(command.toByteArray())
                    os.writeBytes(LINE_SEPARATOR)
                    os.flush()
                }
                // "exit" makes the shell end after the last command, so the readers reach end of
                // stream and waitFor can return.
                os.writeBytes("exit" + LINE_SEPARATOR)
                os.flush()
                // When this is false, the builders stay null and both output strings come back
                // empty.
                if (isNeedResultMsg) {
                    successBuilder = StringBuilder()
                    errorBuilder = StringBuilder()
                    successReader = BufferedReader(
                            InputStreamReader(process!!.inputStream, "UTF-8"))
                    errorReader = BufferedReader(
                            InputStreamReader(process!!.errorStream, "UTF-8"))
                    // lines are joined with the separator, without a trailing one
                    var line: String? = successReader!!.readLine()
                    // For output lines "a" and "b", this gives "a", then the separator, then "b".
                    if (line != null) {
                        successBuilder!!.append(line)
                        line = successReader.readLine()
                        while (line != null) {
                            successBuilder.append(LINE_SEPARATOR).append(line)
                            line = successReader.readLine()
                        }
                    }
                    // stderr is read only once stdout has reached end of stream.
                    line = errorReader!!.readLine()
                    if (line != null) {
                        errorBuilder!!.append(line)
                        line = errorReader.readLine()
                        while (line != null) {
                            errorBuilder.append(LINE_SEPARATOR).append(line)
                            line = errorReader.readLine()
                        }
                    }
                }
                // Waited for once the output is read, so a child that fills its pipe can finish.
                result = process!!.waitFor()
            } catch (e: Exception) {
                // Output collected before the exception is still returned.
                e.printStackTrace()
            } finally {
                // Each close has its own try, so one failing close does not skip the rest.
                try {
                    os?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                try {
                    successReader?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                try {
                    errorReader?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                process?.destroy()
            }
            return CommandResult(result, successBuilder?.toString() ?: "", errorBuilder?.toString() ?: "")
        }
    }
}
