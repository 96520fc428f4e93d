/*
 * Names the insert-task loader role: a TaskLoadObserver with no members of its own.
 */
package com.cytavel.taskcenter.loader.insert

import com.cytavel.taskcenter.loader.TaskLoadObserver

interface InsertTaskLoader : TaskLoadObserver
