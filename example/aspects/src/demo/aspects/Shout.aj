package demo.aspects;

public aspect Shout {
  String around(): execution(static String demo..*.greet*()) {
    return proceed().toUpperCase() + "!";
  }
}
