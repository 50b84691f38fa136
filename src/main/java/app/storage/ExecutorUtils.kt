/*
 * Holds two process-wide pools: a one-thread executor that runs business tasks in submission
 * order, and a small pool for concurrent work.
 */
package app.storage

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

private val singleExecutor = Executors.newFixedThreadPool(1)
/**
 * Sized 2 to 4 threads: eight cores give min(7,4)=4, and two cores give max(2,1)=2.
 */
private val poolExecutor =
    Executors.newFixedThreadPool(Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4)))

fun executeOnBusinessExecutor(task: () -> Unit) {
  singleExecutor.execute(task)
}

fun getBusinessExecutor(): ExecutorService {
  return singleExecutor
}

fun executeOnPoolExecutor(task: () -> Unit) {
  poolExecutor.execute(task)
}
