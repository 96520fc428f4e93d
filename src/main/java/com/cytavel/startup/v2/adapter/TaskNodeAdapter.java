/*
 * Converts user Task objects into framework TaskNode objects. addTask registers each task with its
 * own TaskNodeBuilder and indexes it by stamp name. Sub-task containers are flattened into the
 * same list. getCollectedTaskNodes converts lazily, linking each builder to the builders named in
 * its dependsOn, and caches the result until another task is added. Because the links are only
 * resolved at conversion time, tasks may be added in any order before the nodes are first
 * requested.
 */
package com.cytavel.startup.v2.adapter;

import com.cytavel.startup.task.Task;
import com.cytavel.startup.task.TaskFinishCallBack;
import com.cytavel.startup.v2.task.ThreadMode;
import com.cytavel.startup.v2.task.impl.TaskNode;
import com.cytavel.startup.v2.task.impl.TaskNodeBuilder;
import com.cytavel.startup.v2.task.inter.ITaskInternal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//task适配器
//将用户传入的Task转换成框架的TaskNode
public class TaskNodeAdapter implements ITaskAdapter<Task> {

    /**
     * Set only by convert and cleared by every successful addTask, so the cached node list stays
     * valid until the task set changes.
     */
    private boolean convertFlag = false; //是否已经转换过了

    //保存用户传入的原始Task
    private final List<Task> mOriginTasks = new ArrayList<>(64);

    //name和task关系，用于dependOn
    private final Map<String, Task> mOriginTaskMap = new HashMap<>(64);

    //task和TaskNodeBuilder关系，便于query
    private final Map<Task, TaskNodeBuilder> mTaskNodeBuilderMap = new HashMap<>(64);

    //转换后的taskNode
    private final List<TaskNode> mCollectedTaskNodes = new ArrayList<>(64);

    @Override
    public TaskNodeAdapter addTask(Task task) {
        // The check uses equals on the list, so re-adding the same task, including a sub-task
        // reached twice through containers, is a no-op and does not create a second node.
        if (mOriginTasks.contains(task)) {
            return this;
        }
        mOriginTasks.add(task);
        TaskNodeBuilder taskNodeBuilder = getTaskNodeBuilder(task);
        mTaskNodeBuilderMap.put(task, taskNodeBuilder);
        // Names must be unique: a later task with the same stamp name replaces the earlier one
        // here, so dependsOn lookups for that name resolve only to the newest task.
        mOriginTaskMap.put(taskNodeBuilder.getTaskStamp().getName(), task);
        convertFlag = false;
        // Sub-tasks go through addTask too, so they get the same duplicate check, indexing and
        // recursive container expansion.
        if (task instanceof ISubTaskContainer) {
            addSubTaskContainer((ISubTaskContainer) task);
        }
        return this;
    }

    @Override
    public TaskNodeAdapter addSubTaskContainer(ISubTaskContainer subTaskContainer) {
        List<SubTask> subTaskList = subTaskContainer.getSubTaskList();
        if (subTaskList == null) {
            return this;
        }
        for (SubTask subTask : subTaskList) {
            addTask(subTask);
        }
        return this;
    }

    @Override
    public List<TaskNode> getCollectedTaskNodes() {
        // Conversion runs only when the flag is false, so repeated calls without new tasks return
        // the same list instance.
        if (!convertFlag) {
            convert();
        }
        return mCollectedTaskNodes;
    }

    private TaskNodeAdapter convert() {
        // The list is rebuilt from scratch so that nodes from an earlier conversion are not kept
        // alongside the new ones.
        mCollectedTaskNodes.clear();
        TaskNodeBuilder taskNodeBuilder;
        for (Task task : mOriginTasks) {
            taskNodeBuilder = mTaskNodeBuilderMap.get(task);
            collectTaskDependencies(taskNodeBuilder, task);
            TaskNode taskNode = taskNodeBuilder.builder();
            mCollectedTaskNodes.add(taskNode);
        }
        convertFlag = true;
        return this;
    }

    //收集task依赖的父节点
    private void collectTaskDependencies(TaskNodeBuilder currentNode, Task task) {
        if (task == null || currentNode == null) {
            return;
        }
        String[] dependTaskClazz = currentNode.getTaskStamp().dependsOn();
        for (String taskName : dependTaskClazz) {
            collectTaskDependencies(currentNode, taskName);
        }
    }

    /**
     * Resolves the ancestor by name, then by task. An unknown name, or a task without a builder,
     * is skipped silently rather than treated as an error.
     */
    private void collectTaskDependencies(TaskNodeBuilder currentTask, String ancestor) {
        Task dependTask = mOriginTaskMap.get(ancestor);
        TaskNodeBuilder dependNodeBuilder = mTaskNodeBuilderMap.get(dependTask);
        if (dependTask == null || dependNodeBuilder == null) {
            return;
        }
        // The edge is recorded in both directions: the parent learns its successor and the child
        // learns its ancestor.
        dependNodeBuilder.addSuccessor(currentTask.builder());
        currentTask.addAncestor(dependNodeBuilder.builder());
    }

    @Override
    public TaskNodeBuilder getTaskNodeBuilder(Task task) {
        TaskNodeBuilder taskNodeBuilder = new TaskNodeBuilder();
        // runOnMainThread selects MAIN, otherwise ASYNC. needWait decides whether the node blocks
        // the main thread.
        taskNodeBuilder.threadMode(task.runOnMainThread() ? ThreadMode.MAIN : ThreadMode.ASYNC);
        taskNodeBuilder.isBlockMainThread(task.needWait());
        taskNodeBuilder.taskStamp(new OriginTaskStampImpl(task));
        // Runs in a fixed order: begin callback, task body, tail runnable, finish callback. If
        // task.run throws, the tail runnable and finish callback are not reached.
        taskNodeBuilder.taskInternal(new ITaskInternal() {
            @Override
            public void run() {
                if (task != null) {
                    TaskFinishCallBack taskBeginCallBack = task.getTaskBeginCallBack();
                    if (taskBeginCallBack != null) {
                        taskBeginCallBack.call();
                    }
                    task.run();
                    Runnable tailRunnable = task.getTailRunnable();
                    if (tailRunnable != null) {
                        tailRunnable.run();
                    }
                    TaskFinishCallBack taskFinishCallBack = task.getTaskFinishCallBack();
                    if (taskFinishCallBack != null) {
                        taskFinishCallBack.call();
                    }
                }
            }
        });
        return taskNodeBuilder;
    }
}
