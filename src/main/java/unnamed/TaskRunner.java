/*
 * Runs a sequence of TaskCallback objects one after another on a new thread. start() calls
 * prepare() on the caller's thread, then the new thread walks the ElementSource's enumeration.
 * prepare() and onFinish() are empty and can be overridden.
 */
package unnamed;

import com.elitecorelib.core.EliteSession;

import java.util.Enumeration;

public class TaskRunner
    implements Runnable
{

    public TaskRunner(ElementSource tasks)
    {
        this.tasks = tasks;
    }

    public void prepare()
    {
    }

    public void start()
    {
        prepare();
        (new Thread(this)).start();
    }

    public void onFinish()
    {
    }

    public void run()
    {
        try
        {
            Enumeration enumeration = tasks.getElements();
            while(enumeration.hasMoreElements()) 
            {
                // The cast sits outside the inner try, so a non-TaskCallback element ends the
                // whole loop and skips onFinish(). A failing execute() is only logged and the next
                // task runs; null elements are skipped.
                TaskCallback task = (TaskCallback)enumeration.nextElement();
                if(task != null)
                    try
                    {
                        task.execute();
                    }
                    catch(Exception exception1)
                    {
                        EliteSession.eLog.error("TaskRunner", exception1.getMessage());
                    }
            }
            onFinish();
        }
        catch(Exception exception)
        {
            EliteSession.eLog.error("TaskRunner", exception.getMessage());
        }
    }

    protected ElementSource tasks;
}
