/*
 * Part of the stand-in for the frame-rate meter library that no registry serves (see e): receives
 * each frames-per-second value the meter measures.
 */
package b.a.a;

public interface a_2 {
    void a(double fps);
}
