/*
 * Sample program that prints the string returned by greet().
 */
package demo.aspects;

public class Greeter {
  public static String greet() {
    return "hello from aspects";
  }

  public static void main(String[] args) {
    System.out.println(greet());
  }
}
