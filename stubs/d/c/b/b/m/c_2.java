// Stand-in for the obfuscated Google Play services Tasks API: a task's completion listener.
package d.c.b.b.m;

public interface c_2<T> {
    void onComplete(h<T> task);
}
