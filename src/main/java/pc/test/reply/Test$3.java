package pc.test.reply;

final class Test$3 implements Runnable {
    @Override
    public void run() {
        while (true) {
            try {
                Test.sendFrame();
                // One frame per second, the first at once. An interruption does not stop the loop.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
