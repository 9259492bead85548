// Splits the sowpods word list into the app's three raw dictionaries under target/res/raw:
// shortest words first, alphabetical within one length, as solver() expects.
const fs = require('fs');
const words = fs.readFileSync(require.resolve('sowpods/SOWPODS.txt'), 'utf8').split('\n').filter(Boolean);
words.sort((a, b) => a.length - b.length || (a < b ? -1 : a > b ? 1 : 0));
fs.mkdirSync('target/res/raw', { recursive: true });
for (const [name, min, max] of [['dict2_7', 2, 7], ['dict8_9', 8, 9], ['dict10_15', 10, 15]]) {
  const part = words.filter((word) => word.length >= min && word.length <= max);
  fs.writeFileSync(`target/res/raw/${name}.txt`, part.map((word) => word + '\n').join(''));
}
