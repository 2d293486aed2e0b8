/*
 * Sample program that prints the string returned by greeting().
 */
package demo.app;

public class Main {
  public static String greeting() {
    return "hello from app";
  }

  public static void main(String[] args) {
    System.out.println(greeting());
  }
}
