package pc.test.reply;

final class Test$2 implements Runnable {
    final byte[] data;

    Test$2(byte[] sendBytes) {
        data = sendBytes;
    }

    @Override
    public void run() {
        while (true) {
            try {
                Test.udpManager.send(data, Test.broadcastIp, Test.port);
                // The first send happens at once. An interruption is printed and the loop goes on,
                // so this thread never ends.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
